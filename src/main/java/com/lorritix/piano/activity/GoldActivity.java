/*
 * Shows a fixed help page in a WebView with JavaScript enabled, scaled to fit the screen width.
 * initView shows a loading indicator before the page loads, and GoldWebViewClient dismisses it
 * when the page finishes. The close button finishes the activity.
 */
package com.lorritix.piano.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;
import com.lorritix.piano.util.ToastUtil;

public class GoldActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton closeButton;
	private WebView webView;
	private String pageUrl = "http://static.music-host.example/html/goldbean/jindou.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_goldquestion);	
		initView();
	}

	@Override
	public void initView() {
		ToastUtil.showLoading(this);
		closeButton = (ImageButton) findViewById(R.id.usercenter_gold_close);
		webView = (WebView) findViewById(R.id.usercenter_gold_webview);
		closeButton.setOnClickListener(this);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// A wide viewport combined with overview mode zooms the page out to the width of the view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new GoldWebViewClient());	
        webView.loadUrl(pageUrl);
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			this.finish();
		}
	}
	
	class GoldWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
	        // Dismisses the indicator that initView showed, once the page has loaded.
	        super.onPageFinished(view, url);    
	        ToastUtil.dismissLoading();
	    }
	}
}
