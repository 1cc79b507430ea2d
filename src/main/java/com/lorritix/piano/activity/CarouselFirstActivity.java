/*
 * Shows a web page whose address and title come from the intent extras "HtmlUrl" and "Title", with
 * a close button, a progress bar and a CarouselWebChromeClient attached after loading starts.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class CarouselFirstActivity extends Activity {
	private WebView webView;

	private String title;

	ProgressBar progressBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_carouselone);

		String url = getIntent().getStringExtra("HtmlUrl");

		title = getIntent().getStringExtra("Title");


		TextView titles = (TextView) findViewById(R.id.title);

		progressBar = (ProgressBar) findViewById(R.id.webProgressBar);

		titles.setText(title);

		ImageButton closeButton = (ImageButton) findViewById(R.id.close);

		closeButton.setOnClickListener(new CarouselFirstCloseListener(this));

		webView = (WebView) findViewById(R.id.webView1);

		WebSettings settings = webView.getSettings();

		// The cache is bypassed, so every load fetches the page again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


		webView.loadUrl(url);

		webView.setWebChromeClient(new CarouselWebChromeClient(this));
	}

	@Override
	protected void onPause() {
		// Runs on every pause, so the page is fetched again, without cache, each time the activity
		// leaves the foreground.
		webView.reload();
		super.onPause();
	}

}
