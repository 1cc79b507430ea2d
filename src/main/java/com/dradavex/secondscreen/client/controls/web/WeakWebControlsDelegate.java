/*
 * Forwards each `WebControlsDelegate` callback to a delegate held only weakly. Once that delegate
 * has been collected, or after `clear`, callbacks do nothing. This lets the WebView's clients hold
 * a delegate without keeping it reachable.
 */
package com.dradavex.secondscreen.client.controls.web;

import java.lang.ref.WeakReference;

class WeakWebControlsDelegate implements WebControlsDelegate {
    private final WeakReference<WebControlsDelegate> mDelegate;

    WeakWebControlsDelegate(WebControlsDelegate delegate) {
        mDelegate = new WeakReference<>(delegate);
    }

    void clear() {
        // After this call, every later callback is silently ignored.
        mDelegate.clear();
    }

    @Override
    public void onWebControlsReady() {
        WebControlsDelegate delegate = mDelegate.get();
        if(delegate != null) {
            delegate.onWebControlsReady();
        }
    }

    @Override
    public void onWebControlsLoaded() {
        WebControlsDelegate delegate = mDelegate.get();
        if(delegate != null) {
            delegate.onWebControlsLoaded();
        }
    }

    @Override
    public void onWebControlsLoadFailed() {
        WebControlsDelegate delegate = mDelegate.get();
        if(delegate != null) {
            delegate.onWebControlsLoadFailed();
        }
    }

    @Override
    public void onWebControlsProgress(int progress) {
        WebControlsDelegate delegate = mDelegate.get();
        if(delegate != null) {
            delegate.onWebControlsProgress(progress);
        }
    }
}
