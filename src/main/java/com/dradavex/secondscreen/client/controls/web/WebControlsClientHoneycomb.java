/*
 * Serves the bridge script whenever the page requests a URL ending in `bm-inject.js`. The response
 * body is the bytes of `InjectedBridge.SOURCE_BYTES`. Every other request goes to the default
 * handling.
 */
package com.dradavex.secondscreen.client.controls.web;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dradavex.secondscreen.client.channel.RpcSender;

import java.io.ByteArrayInputStream;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class WebControlsClientHoneycomb extends WebControlsClient {

    private static final String TAG = "WebControlsClientHoneycomb";

    WebControlsClientHoneycomb(WebControlsDelegate delegate, RpcSender sender) {
        super(delegate, sender);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        final String formatted = "bm-inject.js";

        WebResourceResponse result;

        // The match is on the end of the whole URL, so `bm-inject.js?v=2` would not match.
        if(url.endsWith(formatted)) {
            Log.d(TAG, "injecting javascript bridge");
            ByteArrayInputStream in = new ByteArrayInputStream(InjectedBridge.SOURCE_BYTES);
            result = new WebResourceResponse("text/javascript", "UTF-8", in);
        }
        else {
            // The default implementation returns null, so the WebView loads these URLs itself.
            result = super.shouldInterceptRequest(view, url);
        }

        return result;
    }
}
