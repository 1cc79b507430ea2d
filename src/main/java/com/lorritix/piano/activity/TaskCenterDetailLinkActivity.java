/*
 * Shows the web page of a task, passed in the intent under "taskInfo", inside a WebView. onCreate
 * reads the task, sets the layout and calls initView, which binds the views, hides the invite
 * button and hands the task to loadTaskPage. Link clicks go through TaskWebViewClient, and the
 * back key walks the WebView history before it closes the screen.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.manager.UserManager;
import com.lorritix.piano.model.TaskInfo;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.web.UrlInterceptor;
import com.lorritix.pianostave.R;

import java.util.Random;

//任务详情界面,webView
public class TaskCenterDetailLinkActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private UserManager userManager=null;
	private WebView webView;
	private Button closeButton;
	private ImageButton inviteButton;
	/**
	 * Holds the task page address once loadTaskPage has run, so the share branch can send the same
	 * link.
	 */
	private String url = null;
	private TaskInfo taskInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskInfo = (TaskInfo)getIntent().getSerializableExtra("taskInfo");
		
        setContentView(R.layout.activity_taskcenterdetails2);  
        initView();
	}

	@Override
	public void initView() {
		context=this;
		userManager=UserManager.getInstance();
		
		closeButton=(Button) findViewById(R.id.taskdetails_close2);
		inviteButton=(ImageButton) findViewById(R.id.inviteOtherPersonButton);
		webView =(WebView) findViewById(R.id.taskDetailWebView);
		closeButton.setOnClickListener(this);
		inviteButton.setVisibility(View.INVISIBLE);
		
		this.loadTaskPage(taskInfo);
	}
	
	public void loadTaskPage(TaskInfo tempTaskInfo){
		// A null task skips all WebView setup and only shows an error toast.
		if(tempTaskInfo != null){
			url = tempTaskInfo.getUrl();
			//启用JavaScript
			webView.getSettings().setJavaScriptEnabled(true);
			//明确缓存级别
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// The page loads with JavaScript on and without the cache. The client is attached
			// right after, and from then on link navigation passes through TaskWebViewClient.
			webView.loadUrl(url);
			
			webView.setWebViewClient(new TaskWebViewClient());
		}else{
			ToastUtil.show(this, "数据异常！");
		}
	}
	
	private class TaskWebViewClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never follows a link by itself. Either the
		 * interceptor consumes the link, it is handed to another app, or it is loaded here
		 * explicitly. Links ending in ".apk", containing OpenUrlActivity.wayFlag or starting
		 * with "tel:" are handed to an ACTION_VIEW intent and are not loaded in the WebView.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (UrlInterceptor.getInstance(context).intercept(url)) {

			} else {
				// 跳转到外部浏览器
				if(url != null && 
						(url.endsWith(".apk") || url.contains(OpenUrlActivity.wayFlag) || url.startsWith("tel:"))){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
				    intent.setData(Uri.parse(url));
				    startActivity(intent);
				} else {
					view.loadUrl(url);
				}
			}
			return true;
		}
	}
	
	//防止WebView跳转后，按返回键不能退到上一级
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back with history steps back one page, and back with no history closes the screen; every
	    // other key returns false and is not handled here.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	    	webView.goBack();
	        return true;
	    }else if((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()){
	    	finish();
	    	return true;
	    }
	    return false;
	}

	@Override
	public void onClick(View v) {
		if(v==closeButton){
			this.finish();
		}else if(v==inviteButton){
			// The image number is nextInt(29)+1, so it is 1 to 29, and the shared link is the task
			// page url kept by loadTaskPage.
			String img="http://image.share-host.example/share/1/"+(new Random().nextInt(29)+1)+".jpg";
			
			new ShareDialog(context, "我正在使用《弹吧钢琴陪练》iPhone(Android)版学习钢琴！快来一起参加活动吧:", 
					url, img, "", "0").display();
		}
		
	}

	
}
