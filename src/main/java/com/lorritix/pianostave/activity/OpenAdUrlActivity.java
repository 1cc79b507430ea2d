/*
 * Shows the web page named by the "HtmlUrl" extra, with the page title, a load progress bar and a
 * close button. Each link the page follows is checked first: addresses ending in .apk or
 * containing OpenUrlActivity.openStyle go to whatever app handles ACTION_VIEW, and the rest load
 * in place. A starting address containing openStyle is handed over the same way and the screen
 * closes without loading anything.
 */
package com.lorritix.pianostave.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.utils.LogUtils;

/**
 * 打开广告链接(HtmlUrl)的网页; 安装包和标了OpenUrlActivity.openStyle的地址交给系统浏览器
 */
public class OpenAdUrlActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar webProgressBar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ad_url);
        String htmlUrl = getIntent().getStringExtra("HtmlUrl");
        LogUtils.println("广告url" + htmlUrl);
        title = (TextView) findViewById(R.id.title);
        webProgressBar = (ProgressBar) findViewById(R.id.webProgressBar);
        ImageButton close = (ImageButton) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on for pages that need them; overview mode with the wide
        // viewport fits the page width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the address, and false lets it
                // load in place.
                if (url.endsWith(".apk") || url.contains(OpenUrlActivity.openStyle)) {
                    openInBrowser(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when the next page
                // starts.
                webProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });
        // This check covers the first address, which shouldOverrideUrlLoading never sees because
        // loadUrl does not pass through it.
        if (htmlUrl.contains(OpenUrlActivity.openStyle)) {
            openInBrowser(htmlUrl);
            finish();
        } else {
            webView.loadUrl(htmlUrl);
        }
    }

    private void openInBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the screen closes only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
