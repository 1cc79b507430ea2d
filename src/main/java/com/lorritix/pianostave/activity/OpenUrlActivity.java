/*
 * Shows a web page passed in the launching intent inside a WebView with a header bar, title and
 * load progress, or hands it to the system browser when the address carries the system-open
 * marker. onCreate builds and configures the WebView, its navigation client and its progress
 * client, while onResume loads currentURL each time with app query parameters and adds a login
 * ticket only for logged-in users who are still on the launch host. Pages call back through the
 * local_meta JavaScript object, which posts messages to the main-thread handler to hide or show
 * the header or to open the share dialog. A broadcast receiver registered in onCreate and removed
 * in onDestroy stores a token sent to this activity.
 */
package com.lorritix.pianostave.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.user.JsInterface;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.views.WebViewScroll;

import java.util.Random;

/**
 * 用于打开HTML5地址
 */
public class OpenUrlActivity extends BaseActivity {
    /**
     * Created while the activity is constructed, so it runs on the main thread; JavaScript
     * interface calls arrive on another thread and must reach the views through these messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 20000 hides the header and progress bar and lets the WebView fill its parent.
            if (msg.what == 20000) {
                LogUtils.println("隐藏标题");
                headLayout.setVisibility(View.GONE);
                headTextView.setVisibility(View.GONE);
                webProgressBar.setVisibility(View.GONE);
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(tParams);
            } else if (msg.what == 20001) {
                LogUtils.println("显示标题");
                headLayout.setVisibility(View.VISIBLE);
                headTextView.setVisibility(View.VISIBLE);
                webProgressBar.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
                mWebView.setLayoutParams(tParams);
            } else if (msg.what == 20002) {
                sharePage();
            }
        }
    };
    /**
     * Any URL containing this text is opened outside the app, both at launch and when a page
     * navigates to it.
     */
    public static String openStyle = "way=system";//用系统浏览器打开的标记
    private WebView mWebView;
    private String urlString;
    private Activity mContext;
    private ProgressBar webProgressBar;//加载进度
    private String Title;
    private WebViewScroll webScroll;
    /**
     * The address that onResume reloads; it starts as the launch URL and follows the pages the
     * user navigates to.
     */
    private String currentURL;//当前地址
    JsInterface jsInterface;
    private RelativeLayout webHeightLayout;
    private LinearLayout webLayout;
    private String AdType;
    /**
     * Share text, taken from the page's description meta tag and falling back to the page title.
     */
    private String infomation;//分享类容
    private int height;
    /**
     * Zero means not yet measured; onProgressChanged fills it in once.
     */
    private int webViewHeight = 0;//记录高度
    private boolean canScroll = false;//当前是否允许滑动
    private TextView title;
    public String sinaToken;
    private View headLayout;
    private TextView headTextView;

    /**
     * Reads the URL and ad type from the intent, registers the token receiver, wires up the header
     * buttons and builds the WebView; the first page load happens in onResume, which runs right
     * after this.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsInterface = new JsInterface(this);
        setContentView(R.layout.activity_carouselone);
        registerTokenReceiver();
        mContext = this;
        urlString = getIntent().getStringExtra("HtmlUrl");
        LogUtils.println("我要上精选url" + urlString);
        AdType = getIntent().getStringExtra("AdType");
        title = (TextView) findViewById(R.id.title);
        headLayout = findViewById(R.id.headLayout);
        headTextView = (TextView) findViewById(R.id.headTextView);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        if (Title != null) {
            title.setText(Title);
        } else {
            // A fresh instance has no Title yet, so it starts empty until the page finishes
            // loading.
            Title = "";
        }
        if (title != null) {
            title.setText(Title);
        }
        // finish() only schedules closing, so the rest of setup still runs after the system
        // browser is launched.
        if (urlString != null && urlString.contains(openStyle)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(urlString);
            intent.setData(content_url);
            startActivity(intent);
            finish();
        }
        ImageButton shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePage();
            }
        });
        if (AdType != null && AdType.equals("2")) {
        }
        webHeightLayout = (RelativeLayout) findViewById(R.id.webHeightLayout);//webview父高度
        webScroll = (WebViewScroll) findViewById(R.id.webScroll);//滑动条
        webLayout = (LinearLayout) findViewById(R.id.webLayout);//webview父布局
        webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);//进度
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The WebView is created in code and added to webLayout instead of being declared in the
        // layout.
        mWebView = new WebView(this);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webLayout.addView(mWebView, tParams);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);// 是否可以缩放，
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDatabaseEnabled(true);//开启 database storage API 功能
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webSettings.setGeolocationEnabled(true);//开启 Geolocation 功能
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓冲大小
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        // 允许不经用户操作自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Pages reach InJavaScriptLocalObj as window.local_meta.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_meta");
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the content of the first element named description to showMeta; if the
                // page has none, the script throws inside the page and the previous share text is
                // kept.
                view.loadUrl("javascript:window.local_meta.showMeta(document.getElementsByName('description')[0].content);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.println("webViewurl" + url);
                // When the JsInterface handler consumes the URL, the load is cancelled by
                // returning true.
                boolean isJs = jsInterface.jsInterfaceManage(url);
                if (!isJs) {
                    // APK links, system-open links and tel: links go to whatever app handles
                    // ACTION_VIEW; the WebView never loads them, even when no app is found and the
                    // error is only logged.
                    if (url != null && (url.endsWith(".apk") || url.contains(openStyle) || url.startsWith("tel:"))) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            LogUtils.outException(ex);
                        }
                        return true;
                    }
                    // Recorded before the default handling so onResume reloads this page rather
                    // than the launch page.
                    currentURL = url;
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                webProgressBar.setVisibility(View.VISIBLE);
                // The parent's height is read on the first progress callback, after layout; if it
                // is still 0 then, it is read again on the next callback.
                if (webViewHeight == 0) {
                    webViewHeight = webHeightLayout.getHeight();
                    LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
                    mWebView.setLayoutParams(tParams);
                }
                webProgressBar.setProgress(newProgress);
                // At 100 the progress bar is hidden and the header shows the document title.
                if (newProgress == 100) {
                    webProgressBar.setVisibility(View.GONE);
                    if (Title != null && "".equals(Title)) {
                    }
                    Title = mWebView.getTitle();
                    title.setText(Title);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        currentURL = urlString;

    }

    @Override
    public void initView() {

    }


    protected void onResume() {
        super.onResume();
        // Query parameters are appended with "?" when the URL has none and "&" otherwise, so
        // "/page" becomes "/page?fromapp=..." and "/page?x=1" becomes "/page?x=1&fromapp=...".
        // userstate=0 with an empty ticket is used when not logged in or when the page has left
        // the launch host.
        if (!isLogin() || !isSameHost(currentURL)) {
            mWebView.loadUrl(currentURL + (currentURL.indexOf("?") == -1 ? "?" : "&") + "fromapp=piano&userstate=0&ticket=");
        } else {
            try {
                if ("1".equals(AppSharePreference.getUserState())) {
                    // The ticket is "piano_", then the first 16 characters of the token, then the
                    // account id, then the rest of the token; userstate is 1 or 2 according to the
                    // stored user state.
                    mWebView.loadUrl(currentURL + (currentURL.indexOf("?") == -1 ? "?" : "&") + "fromapp=piano&userstate=1&ticket=piano_" + AppSharePreference.getToken().substring(0, 16) + AppSharePreference.getAccountid() + AppSharePreference.getToken().substring(16, AppSharePreference.getToken().length()));
                } else {
                    mWebView.loadUrl(currentURL + (currentURL.indexOf("?") == -1 ? "?" : "&") + "fromapp=piano&userstate=2&ticket=piano_" + AppSharePreference.getToken().substring(0, 16) + AppSharePreference.getAccountid() + AppSharePreference.getToken().substring(16, AppSharePreference.getToken().length()));
                }
            } catch (Exception ex) {
                // Any failure while building the ticket, such as a token shorter than 16
                // characters, falls back to the logged-out form.
                mWebView.loadUrl(currentURL + (currentURL.indexOf("?") == -1 ? "?" : "&") + "fromapp=piano&userstate=0&ticket=");
            }
        }

    }

    /**
     * Compares the host of the launch URL with the given URL's host, ignoring case; a launch URL
     * with no host always gives false.
     */
    private boolean isSameHost(String url) {
        String host = Uri.parse(urlString).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    protected void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is set to null after unregistering so it cannot be unregistered a
            // second time; failures are only logged.
            if (mTokenReceiver != null) {
                unregisterReceiver(mTokenReceiver);
                mTokenReceiver = null;
            }
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    /**
     * 供js调用的方法
     */
    public class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showMeta(String meta) {
            // Both null and the text "null" are ignored, so the earlier share text stays.
            if (meta != null && !"null".equals(meta)) {
                infomation = meta;
            }
        }

        @JavascriptInterface
        public void hideTitle() {//隐藏标题
            LogUtils.println("隐藏标题");
            handler.sendEmptyMessage(20000);
        }

        @JavascriptInterface
        public void showTitle() {//显示标题
            LogUtils.println("显示标题");
            handler.sendEmptyMessage(20001);
        }

        @JavascriptInterface
        public void sharePage() {
            handler.sendEmptyMessage(20002);
        }
    }

    /**
     * 内部类用于接收广播
     */
    public class TokenReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Stores the sina_token extra in sinaToken and stops an ordered broadcast from going
            // to other receivers.
            if (intent.getAction().equals(TOKEN_INTENT_RECEIVER)) {
                sinaToken = intent.getStringExtra("sina_token");
                this.abortBroadcast();
            }
        }
    }

    public static String TOKEN_INTENT_RECEIVER = "com.lorritix.piano.activity.OpenUrlActivity";

    private TokenReceiver mTokenReceiver;

    /**
     * Must be paired with the unregister in onDestroy.
     */
    public void registerTokenReceiver() {
        mTokenReceiver = new TokenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TOKEN_INTENT_RECEIVER);
        registerReceiver(mTokenReceiver, filter);
    }

    public void sharePage() {
        Random rand = new Random();
        // nextInt(29) gives 0 to 28, so the share image number runs from 1 to 29.
        int i = rand.nextInt(29) + 1;
        String pathImageString = "http://image.sharehost.example/share/1/" + i + ".jpg";
        // Empty or "null" share text is replaced by the page title.
        if (infomation != null && !"null".equals(infomation)) {

        } else {
            infomation = Title;
        }
        try {
            // The same text serves as both title and body, and currentURL is the shared link; any
            // error from the dialog is ignored.
            showShareDialog(infomation, currentURL, pathImageString, infomation, 4);
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        // The page is reloaded while pausing; onResume then loads currentURL again with new query
        // parameters.
        mWebView.reload();
        mWebView.removeAllViews();
        super.onPause();
    }

    public void onBackPressed() {
        // Back steps through the WebView history first and leaves the activity only when there is
        // nothing to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


}
