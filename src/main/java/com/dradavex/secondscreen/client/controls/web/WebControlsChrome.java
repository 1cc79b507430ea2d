package com.dradavex.secondscreen.client.controls.web;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Sends the page's console output to the Android log at a matching level. It also passes loading
 * progress to the delegate.
 */
class WebControlsChrome extends WebChromeClient {

    private static final String TAG = "WebView";

    private final WebControlsDelegate mDelegate;

    WebControlsChrome(WebControlsDelegate delegate) {
        mDelegate = delegate;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Formats messages as `source:line - text`, for example `app.js:12 - hello`.
        String message = String.format(
                "%s:%d - %s",
                consoleMessage.sourceId(),
                consoleMessage.lineNumber(),
                consoleMessage.message()
        );

        switch(consoleMessage.messageLevel()) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case ERROR:
                Log.e(TAG, message);
                break;
            case LOG:
            case TIP:
                Log.i(TAG, message);
                break;
            case WARNING:
                Log.w(TAG, message);
                break;

            default:
                break;
        }

        // Returning true marks the console message as handled.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d(TAG, "WebView Loading Progress: " + newProgress);
        mDelegate.onWebControlsProgress(newProgress);
    }
}
