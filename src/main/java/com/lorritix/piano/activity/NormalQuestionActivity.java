/*
 * Shows a fixed help page in a WebView, with a close button handled by
 * NormalQuestionCloseListener. A NormalQuestionChromeClient given this activity is attached after
 * loading starts.
 */
package com.lorritix.piano.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lorritix.pianostave.R;

public class NormalQuestionActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Package-visible, so listener and client classes in this package can reach it through the
	 * activity.
	 */
	ProgressBar progressBar;
    @Override
	public void initView(){
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_normalquestion);
		this.progressBar=(ProgressBar)findViewById(R.id.webProgressBar);
		ImageButton close=(ImageButton)findViewById(R.id.close);
		
		close.setOnClickListener(new NormalQuestionCloseListener(this));
		
		this.webView=(WebView)findViewById(R.id.webView1);
		webView.loadUrl("http://static.app.example/html/goldbean/androidhelp.html");
		webView.setWebChromeClient(new NormalQuestionChromeClient(this));
	}

}
