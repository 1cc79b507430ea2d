/*
 * Shows an agreement page in a WebView with caching off and gates payment on an agree toggle.
 * Tapping the check icon or its label flips the same flag and swaps the icon and the pay button
 * background; the pay button proceeds only when agreed, opening ConfirmationOrderActivity with the
 * same "orderid" and finishing this screen. The page reloads whenever the activity pauses.
 */
package com.lorritix.piano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;

public class ContractActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageView agreeIcon;
	private Button payButton;
	private String orderId;
	private String contractUrl = "http://static.company.example/active/agreement.html";
	/**
	 * Starts false, so the pay button does nothing until the user toggles agreement once.
	 */
	private boolean agreed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		orderId = getIntent().getStringExtra("orderid");
		initView();
	}

	@Override
	public void initView() {
		webView = (WebView) findViewById(R.id.webView1);
		// LOAD_NO_CACHE makes each load fetch the page fresh instead of reading it from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(contractUrl);
		agreeIcon = (ImageView) findViewById(R.id.imageView1);
		payButton = (Button) findViewById(R.id.gotopay);
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		TextView isAgreeText = (TextView) findViewById(R.id.isAgreeTextView);
		backButton.setOnClickListener(this);
		agreeIcon.setOnClickListener(this);
		payButton.setOnClickListener(this);
		isAgreeText.setOnClickListener(this);
		webView.setWebChromeClient(new ContractChromeClient(this));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.imageView1:
			if (agreed) {
				agreed = false;
				agreeIcon.setImageResource(R.drawable.buypackageunselect);
				payButton.setBackgroundResource(R.drawable.unbuypackage_bg);
			} else {
				agreed = true;
				agreeIcon.setImageResource(R.drawable.buypackageselect);
				payButton.setBackgroundResource(R.drawable.buypackage_bg);
			}
			break;
		case R.id.gotopay:
			if (agreed) {
				intent = new Intent(this, ConfirmationOrderActivity.class);
				intent.putExtra("orderid", orderId);
				startActivity(intent);
				// Finishing here means going back from the confirmation screen skips the agreement
				// page.
				finish();
			}
			break;
		// Same toggle as the icon, so tapping the label has the same effect.
		case R.id.isAgreeTextView:
			if (agreed) {
				agreed = false;
				agreeIcon.setImageResource(R.drawable.buypackageunselect);
				payButton.setBackgroundResource(R.drawable.unbuypackage_bg);
			} else {
				agreed = true;
				agreeIcon.setImageResource(R.drawable.buypackageselect);
				payButton.setBackgroundResource(R.drawable.buypackage_bg);
			}
			break;

		default:
			break;
		}

	}

		@Override
		protected void onPause() {
			// With caching off, this reload fetches the page again from the network.
			webView.reload();
			super.onPause();
		}
}
