/*
 * Shows one task, passed in the intent under "taskInfo", on a pop-up style screen with its name,
 * detail and expiry. onCreate reads the task, sets the layout and calls initView, which binds the
 * views, hides the invite button and fills the texts through showTaskInfo.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.piano.adapter.CommonUtil;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.manager.UserManager;
import com.lorritix.piano.model.TaskInfo;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.pianostave.R;

import java.util.Random;

//任务详情界面,弹出式
public class TaskCenterDetailDialogActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private UserManager userManager; 
	private Button closeButton;
	private TextView nameText;
	private TextView detailText;
	private TextView timeText;
	private ImageButton inviteButton;
	private TaskInfo taskInfo = null;
	
	private String shareUrl = "http://api.share-host.example/share.html?icode=";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra leaves taskInfo null, and showTaskInfo then toasts an error instead of
		// filling the texts.
		taskInfo = (TaskInfo)getIntent().getSerializableExtra("taskInfo");
		
        setContentView(R.layout.activity_taskcenterdetails);  
        initView(); 
   
	}

	@Override
	public void initView() {
		context=this;
		userManager=UserManager.getInstance();
		closeButton=(Button) findViewById(R.id.taskdetails_close);
		inviteButton=(ImageButton) findViewById(R.id.inviteOtherPersonButton);
		nameText=(TextView) findViewById(R.id.taskdetails_name_introduce);
		detailText=(TextView) findViewById(R.id.taskdetails_detail);
		timeText=(TextView) findViewById(R.id.taskdetails_time);
		
		closeButton.setOnClickListener(this);
		inviteButton.setVisibility(View.INVISIBLE);
		
		this.showTaskInfo(taskInfo);
	}
	
	public void showTaskInfo(TaskInfo tempTaskInfo){
		if(tempTaskInfo != null){
			nameText.setText(tempTaskInfo.getName());
			detailText.setText(tempTaskInfo.getDetail());
			// The formatted validTime gets the suffix 前有效, so the text states the date before
			// which the task is valid.
			String Time=CommonUtil.formatDate(tempTaskInfo.getValidTime())+"前有效";
			timeText.setText(Time);
		}else{
			ToastUtil.show(this, "数据异常！");
		}
	}

	@Override
	public void onClick(View v) {
		if(v==closeButton){
			this.finish();
		}else if(v==inviteButton){
			// The share text is the task name and detail joined by a colon, for example
			// "Name:Detail".
			String content=taskInfo.getName()+":"+taskInfo.getDetail();
			getUserToken();
			getUserId();
			// nextInt(29) yields 0 to 28, and adding 1 picks an image from 1 to 29; a draw of 0
			// gives 1.jpg and a draw of 28 gives 29.jpg.
			String img="http://image.share-host.example/share/1/"+(new Random().nextInt(29)+1)+".jpg";
			new ShareDialog(context, content, "", img, "", "1").display();
		
		}
		
	}
	
	/** 获取用户id */
	private String getUserId() {
		return userManager.getUserId();
	}
	/** 获取用户token */
	private String getUserToken() {
		return userManager.getToken();
	}
}
