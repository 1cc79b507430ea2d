/*
 * Shows a task's description page in a WebView. onCreate creates the JsInterface, reads the
 * TaskInfo from the "taskInfo" extra and inflates the layout. setTaskDataInfo then enables
 * JavaScript, turns off caching and loads the task's DescLink. TaskDetailsWebViewClient routes
 * later navigations, and the back key steps through the WebView history before the activity is
 * finished.
 */
package com.lorritix.pianostave.activity.user;

import android.content.ActivityNotFoundException;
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

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.bean.TaskInfo;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.ToastUtil;

import java.util.Random;

public class TaskCenterDetailLinkActivity extends BaseActivity implements View.OnClickListener {
	private Button taskDetailsCloseBtn;
	private ImageButton inviteOtherPersonBtn;
	private WebView  webView;
	private String descLink = null;
	private TaskInfo taskInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView, so it already exists when the web client starts checking URLs.
		jsInterface = new JsInterface(this);
		taskInfo = (TaskInfo) getIntent().getSerializableExtra("taskInfo");
		setContentView(R.layout.activity_taskcenterdetails2);
		initView();
	}

	@Override
	public void initView() {
		taskDetailsCloseBtn = (Button) findViewById(R.id.taskdetails_close2);
		inviteOtherPersonBtn = (ImageButton) findViewById(R.id.inviteOtherPersonButton);
		webView = (WebView)findViewById(R.id.taskDetailWebView);
		taskDetailsCloseBtn.setOnClickListener(this);
		inviteOtherPersonBtn.setVisibility(View.INVISIBLE);
		setTaskDataInfo(taskInfo);
	}
	/**
	 * 把数据设置到控件上  
	 * @param taskInfo
	 */
	public void  setTaskDataInfo(TaskInfo taskInfo){
		if(taskInfo !=null){
			// Kept in a field because the share branch of onClick sends this same link.
			descLink = taskInfo.getDescLink();
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.loadUrl(descLink);
			webView.setWebViewClient(new TaskDetailsWebViewClient());
		}else{
			ToastUtil.showShortToast("数据异常！");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first moves through the WebView history. Only when there is no earlier page does it
		// finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			// Other keys return false without calling super, so they are reported as unhandled.
			return false;
		}
	}
	
	JsInterface jsInterface;
	private class TaskDetailsWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The JsInterface gets the first look at every URL; true means it consumed the URL and
			// nothing is loaded.
			if (jsInterface.jsInterfaceManage(url)) {
				return true;
			}
			// URLs ending in .apk, containing OpenUrlActivity.openStyle, or starting with tel: are
			// opened by another app through ACTION_VIEW. For example, "tel:123" goes to a dialer.
			// If no app handles the intent, the exception is logged and the URL is still treated
			// as consumed.
			if (url != null
					&& (url.endsWith(".apk") || url
							.contains(OpenUrlActivity.openStyle) || url
								.startsWith("tel:"))) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					LogUtils.outException(ex);
				}
				return true;
			}
			// Every other URL loads in this same WebView. True is returned because the load has
			// already been started here.
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == taskDetailsCloseBtn) {
			this.finish();
		}else if(v == inviteOtherPersonBtn){
			Random random = new Random();
			int nxtInt = random.nextInt(29)+1;
			String pathImageString="http://image.share-host.example/share/1/"+nxtInt+".jpg";
			// The share text is fixed. The link shared with it is the task's descLink, not the
			// page currently shown in the WebView.
			String infomation = "我正在使用《弹吧钢琴陪练》iPhone(Android)版学习钢琴！快来一起参加活动吧:";
			showShareDialog(infomation, descLink, pathImageString,
					"", 0);
		}
	}
}
