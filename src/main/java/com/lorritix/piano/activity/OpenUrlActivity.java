/*
 * Hosts a web page taken from the HtmlUrl extra. A URL containing "way=system" is handed to an
 * external viewer through ACTION_VIEW instead. The WebView is created in code and has JavaScript
 * enabled. It exposes InJavaScriptLocalObj as "local_meta", so the page can supply share text and
 * post title and share messages to OpenUrlHandler. The page is loaded in onResume, not onCreate,
 * with query parameters that describe the signed-in user. A TokenReceiver registered on each
 * resume stores a broadcast token in the static sinaToken.
 */
package com.lorritix.piano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.data.UserInfoProvider;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.views.WebViewScroll;
import com.lorritix.pianostave.R;

import java.util.Random;

public class OpenUrlActivity extends BaseActivity {
	private String htmlUrl;
	WebView webView;
	String pageTitle;
	String baseUrl;
	private String adType;
	private String metaText;
	int loadState = 0;
	private WebViewScroll webScroll;
	private int displayHeight;
	private LinearLayout webLayout;
	ProgressBar progressBar;
	Context context;

	View headLayout;
	TextView headTextView;
	TextView titleView;
	RelativeLayout webHeightLayout;
	
    /**
     * Static, so a token received by any instance stays readable after that activity is gone.
     */
    public static String sinaToken;
    public static String wayFlag = "way=system";
    /**
     * Used both as the receiver's filter action and as the check inside onReceive.
     */
    public static String tokenAction="com.lorritix.piano.activity.OpenUrlActivity";
    private TokenReceiver tokenReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_carouselone);
		this.context = this;
		this.htmlUrl = this.getIntent().getStringExtra("HtmlUrl");
		this.adType = this.getIntent().getStringExtra("AdType");
		titleView = (TextView)findViewById(R.id.title);
		headLayout = findViewById(R.id.headLayout);
		headTextView = (TextView)findViewById(R.id.headTextView);
		WindowManager manager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		displayHeight = manager.getDefaultDisplay().getHeight();
		// On a new instance pageTitle is still null here, so it becomes "" and the next block
		// writes that to the title view.
		if (this.pageTitle!=null) {
			this.titleView.setText(pageTitle);
		}else {
			pageTitle = "";
		}
		if (this.titleView != null) {
			this.titleView.setText(this.pageTitle);
		}
		
		// finish() does not return from onCreate, so the rest of setup below still runs after the
		// external viewer is started.
		if (this.htmlUrl != null && this.htmlUrl.contains(wayFlag)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(htmlUrl));
			startActivity(intent);
			finish();
		}
		ImageButton share=(ImageButton)findViewById(R.id.share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new OpenUrlShareListener(OpenUrlActivity.this));
		if (adType != null&&adType.equals("2")) {
		}
		webHeightLayout = (RelativeLayout)findViewById(R.id.webHeightLayout);
		this.webScroll = (WebViewScroll) findViewById(R.id.webScroll);
		this.webLayout = (LinearLayout) findViewById(R.id.webLayout);
		progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		ImageButton close = (ImageButton) findViewById(R.id.close);
		close.setOnClickListener(new OpenUrlCloseListener(this));
		webView = new WebView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		webLayout.addView(webView, lp);

		WebSettings settings = webView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);

		settings.setJavaScriptEnabled(true);
		// setMediaPlaybackRequiresUserGesture exists only from API 17, hence the version check.
		if(Build.VERSION.SDK_INT >= 17){
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		// Page scripts call these methods as local_meta.showMeta(...), local_meta.hideTitle() and
		// so on.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_meta");
		webView.setWebViewClient(new OpenUrlWebViewClient(this));
		webView.setWebChromeClient(new OpenUrlChromeClient(this));
		// Kept without parameters; onResume appends fromapp, userstate and ticket on every resume.
		this.baseUrl = htmlUrl;
	}

	@Override
	public void initView(){
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registered on each resume; registerTokenReceiver unregisters the previous receiver
		// first, so only one is registered at a time.
		registerTokenReceiver();
		UserInfo2 userInfo = new UserInfoProvider().getUserInfo("");
		// The separator is "?" when baseUrl has none, otherwise "&". An empty token gives
		// userstate 0 and an empty ticket. With token "ABCDEFGHIJKLMNOPQR" and user ID "42", the
		// ticket becomes piano_ABCDEFGHIJKLMNOP42QR. A non-empty token shorter than 16 characters
		// would make substring throw.
		if ("".equals(userInfo.getToken())) {
			webView.loadUrl(baseUrl 
					+ (baseUrl.indexOf("?") == -1 ? "?" : "&") 
					+ "fromapp=piano"
					+ "&userstate=0"
					+ "&ticket=");
		} else if ("1".equals(userInfo.accountType)) {
			// 票据：token前16位 + 用户ID + token剩余部分
			webView.loadUrl(baseUrl 
					+ (baseUrl.indexOf("?") == -1 ? "?" : "&") 
					+"fromapp=piano"
					+ "&userstate=1"
					+ "&ticket=piano_" 
					+ userInfo.getToken().substring(0, 16) 
					+ userInfo.getUserId()
					+userInfo.getToken().substring(16, userInfo.getToken().length()));
		} else {
			// Any accountType other than "1" is sent as userstate 2, with the same ticket layout.
			webView.loadUrl(baseUrl 
					+ (baseUrl.indexOf("?") == -1 ? "?" : "&") 
					+ "fromapp=piano"
					+ "&userstate=2"
					+ "&ticket=piano_" + userInfo.getToken().substring(0, 16) 
					+ userInfo.getUserId()
					+userInfo.getToken().substring(16, userInfo.getToken().length()));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver stays registered through pauses and is removed only here.
		if(tokenReceiver!=null)
			this.unregisterReceiver(tokenReceiver);
		
		// Child views are cleared before the WebView is destroyed.
		webView.removeAllViews();
		  webView.destroy();
	}
	
	
	public void registerTokenReceiver(){
		if (tokenReceiver != null)
			unregisterReceiver(tokenReceiver);
		tokenReceiver = new TokenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(tokenAction);
		registerReceiver(tokenReceiver, filter);
		
	}
	
	public class TokenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			if (arg1.getAction().equals(tokenAction)) {
				 sinaToken = arg1.getStringExtra("sina_token");
				 // Stops an ordered broadcast from reaching lower-priority receivers once the
				 // token is stored.
				 abortBroadcast();
			}
		}
	}

	private boolean pendingShare = false;

	public void share() {
		String appIcon;
		// nextInt(29) returns 0 to 28, so the image index is 1 to 29; for example 4 gives 5.jpg.
		appIcon= "http://image.app.example/share/" + "1"
				+ "/" + (new Random().nextInt(29)+1) + ".jpg";
		
		String appUrl = this.baseUrl;
		
		//显示分享dialog
		if (null == metaText
				|| "null".equals(metaText)) {
			metaText = pageTitle;
		}

		try {
			ShareDialog dialog = new ShareDialog(context, metaText, appUrl, appIcon, "","3");
			dialog.show();
		} catch (Exception e) {
		}

		
	}

	public class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showMeta(String meta) {
			// Ignores null and the literal "null" so that earlier meta text is kept.
			if (null != meta
					&& !"null".equals(meta)) {
				metaText = meta;
			}
		}

		@JavascriptInterface
		public void hideTitle() {
			System.out.println("隐藏标题");
			// 20000, 20001 and 20002 are the message codes OpenUrlHandler receives for hide-title,
			// show-title and share.
			handler.sendEmptyMessage(20000);
		}

		@JavascriptInterface
		public void showTitle() {
			System.out.println("显示标题");
			handler.sendEmptyMessage(20001);
		}

		@JavascriptInterface
		public void sharePage() {
			handler.sendEmptyMessage(20002);
		}
	}

	/**
	 * A field initialiser, so it exists before onCreate and before the page can call the bridge.
	 */
	Handler handler = new OpenUrlHandler(this);

	@Override
	protected void onPause() {
		// The page is reloaded on every pause; onResume then loads it again with fresh parameters.
		webView.reload();
		webView.removeAllViews();
		
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history first and leaves the activity only when there is
		// none.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
