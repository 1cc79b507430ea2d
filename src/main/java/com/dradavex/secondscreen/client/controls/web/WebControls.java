/*
 * Builds and owns the WebView that hosts web controls, and wires it up. It registers the
 * JavaScript bridge as `bmnative`, which is the name the injected script reads from `window`. It
 * also sets a page client that serves the bridge script and a chrome client for logs and progress.
 * Messages from the session pass through `PendingMessageQueue` to the page, and the bridge's ready
 * signal is passed on to the caller's delegate.
 */
package com.dradavex.secondscreen.client.controls.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradavex.secondscreen.client.channel.RpcSender;
import com.dradavex.secondscreen.client.session.InternalSession;
import com.dradavex.secondscreen.client.session.MessageToJs;
import com.dradavex.secondscreen.client.session.MessageToJsListener;

public class WebControls implements ExposedJsInterface.Delegate,
        MessageToJsListener {

    private final WebView mWebView;
    private final PendingMessageQueue mMessageQueue;
    private final WeakWebControlsDelegate mDelegate;

    @SuppressLint("SetJavaScriptEnabled")
    public WebControls(Context context, RpcSender sender, WebControlsDelegate delegate) {
        mWebView = new WebView(context);
        mMessageQueue = new PendingMessageQueue(mWebView);
        // The clients and the bridge receive the weak wrapper, so the WebView does not keep the
        // caller's delegate reachable.
        mDelegate = new WeakWebControlsDelegate(delegate);

        ExposedJsInterface obj = new ExposedJsInterface(sender, mMessageQueue, this);
        mWebView.setWebViewClient(buildClient(mDelegate, sender));
        mWebView.setWebChromeClient(new WebControlsChrome(mDelegate));
        mWebView.addJavascriptInterface(obj, "bmnative");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    public void cleanUp() {
        // Clearing the delegate first means any callback fired while the WebView is torn down
        // reaches no one.
        mDelegate.clear();
        mWebView.setWebViewClient(null);
        mWebView.setWebChromeClient(null);
        mWebView.stopLoading();
        mWebView.destroy();
    }

    private static WebViewClient buildClient(WebControlsDelegate delegate, RpcSender sender) {
        // Only the Honeycomb-and-later client serves the bridge script through
        // `shouldInterceptRequest`.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ?
                new WebControlsClientHoneycomb(delegate, sender) :
                new WebControlsClient(delegate, sender);
    }

    public void load(String url) {
        mWebView.loadUrl(url);
    }

    public WebView getView() {
        return mWebView;
    }

    @Override
    public void onMessageToJs(InternalSession session) {
        // Copies every pending session message into the queue and then clears the session's list,
        // so a message is not queued twice.
        for(MessageToJs message : session.getMessagesToJs()) {
            mMessageQueue.addMessage(message);
        }
        session.clearMessagesToJs();
    }

    @Override
    public void onBridgeReady() {
        mDelegate.onWebControlsReady();
    }
}
