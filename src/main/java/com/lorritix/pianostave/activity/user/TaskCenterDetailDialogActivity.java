/*
 * Shows one task's name, details and end date on a dialog-style screen. onCreate reads the
 * TaskInfo passed as the "taskInfo" serializable extra before inflating the layout. initView then
 * binds the views, hides the invite button and fills the text through setTaskDataInfo. If the
 * extra is missing, a short error toast replaces the content.
 */
package com.lorritix.pianostave.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.TaskInfo;
import com.lorritix.pianostave.utils.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Random;

public class TaskCenterDetailDialogActivity extends BaseActivity implements View.OnClickListener {
	private Button taskDetailsCloseBtn;
	private ImageButton inviteOtherPersonBtn;
	private TextView taskInfoName;
	private TextView taskInfoDetails;
	private TextView taskInfoTime;
	private TextView taskInfoInviteCode;
	private TaskInfo taskInfo = null;
	private Button taskDetailsInviteFriendBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView and initView, because initView passes this field straight to
		// setTaskDataInfo.
		taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
		setContentView(R.layout.activity_taskcenterdetails);
		initView();

	}

	@Override
	public void initView() {
		taskDetailsCloseBtn = (Button) findViewById(R.id.taskdetails_close);
		inviteOtherPersonBtn = (ImageButton) findViewById(R.id.inviteOtherPersonButton);
		taskInfoName = (TextView) findViewById(R.id.taskdetails_name_introduce);
		taskInfoDetails = (TextView) findViewById(R.id.taskdetails_detail);
		taskInfoTime = (TextView) findViewById(R.id.taskdetails_time);
		
		taskDetailsCloseBtn.setOnClickListener(this);
		// INVISIBLE hides the button but keeps its space in the layout.
		inviteOtherPersonBtn.setVisibility(View.INVISIBLE);
		setTaskDataInfo(taskInfo);
	}
	/**
	 * 把数据设置到控件上  
	 * @param taskInfo
	 */
	public void  setTaskDataInfo(TaskInfo taskInfo){
		if(taskInfo !=null){
			taskInfoName.setText(taskInfo.getTaskDesc());
			taskInfoDetails.setText(taskInfo.getDetailDesc());
			// The end time is converted to a date string by longToString, and the "valid before"
			// suffix is appended.
			taskInfoTime.setText(longToString(taskInfo.getEndTime())+"前有效");
		}else{
			ToastUtil.showShortToast("数据异常！");
		}
	}
	
	/**
	 * Formats epoch milliseconds as a year-month-day string in the device's default time zone. For
	 * example, 0 gives 1970年01月01日 when the zone is UTC. A null argument throws
	 * NullPointerException when it is unboxed for the Date constructor.
	 */
	public static  String longToString(Long milliseconds){  
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");  
	    return sdf.format(new Date(milliseconds));  
	}  

	@Override
	public void onClick(View v) {
		if (v == taskDetailsCloseBtn) {
			this.finish();
		}else if(v == inviteOtherPersonBtn){
			String infomation = taskInfo.getTaskDesc()+":"+taskInfo.getDetailDesc();
			Random random = new Random();
			// nextInt(29) gives 0 to 28, so the +1 picks an image number from 1 to 29 for the
			// share picture URL.
			int nxtInt = random.nextInt(29)+1;
			String pathImageString="http://image.share-host.example/share/1/"+nxtInt+".jpg";
			showShareDialog(infomation, "", pathImageString,
					"", 1);
		}
	}
}
