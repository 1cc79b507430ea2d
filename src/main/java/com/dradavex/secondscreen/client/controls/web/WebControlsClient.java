/*
 * Tracks the page lifecycle using the `mHasLoaded` flag. The first finished load is reported as
 * loaded. After that, each page start is reported to the host as `onControlsUrlChange`. Load
 * errors are reported only before that first finished load.
 */
package com.dradavex.secondscreen.client.controls.web;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradavex.secondscreen.client.channel.RpcSender;

class WebControlsClient extends WebViewClient {
    private static final String TAG = "WebControlsClient";

    private final WebControlsDelegate mDelegate;
    private final RpcSender mSender;

    /**
     * Set by the first `onPageFinished`, and never reset after that.
     */
    private boolean mHasLoaded = false;

    WebControlsClient(WebControlsDelegate delegate, RpcSender sender) {
        mDelegate = delegate;
        mSender = sender;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG, "Started loading " + url);
        if(mHasLoaded) {
            Log.d(TAG, "onControlsUrlChange " + url);
            // The first page start is not sent; later navigations send their URL.
            mSender.sendInvoke("onControlsUrlChange", url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i(TAG, "Finished loading " + url);
        if(!mHasLoaded) {
            mHasLoaded = true;
            mDelegate.onWebControlsLoaded();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "Failed to load " + failingUrl + " " + description);

        if(!mHasLoaded) {
            // Errors after the first successful load are only logged.
            mDelegate.onWebControlsLoadFailed();
        }
    }
}
