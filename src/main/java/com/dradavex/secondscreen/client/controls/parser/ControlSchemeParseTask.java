package com.dradavex.secondscreen.client.controls.parser;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Parses a control scheme when run, posting the parse progress and the
 * resulting control scheme to the delegate through a handler.
 */
public class ControlSchemeParseTask implements Runnable {

    final InternalHandler mHandler;

    private static final int UPDATE_PROGRESS = 1;
    private static final int GOT_CONTROLS = 2;

    private final byte[] mLayoutData;
    private final int mWidth;
    private final int mHeight;

    public ControlSchemeParseTask(byte[] data, ParseDelegate delegate, int displayWidth,
            int displayHeight) {
        mLayoutData = data;
        // The Handler binds to the constructing thread's Looper, so build the task on a Looper
        // thread such as the UI thread. Delegate callbacks run there even when run() executes
        // elsewhere.
        mHandler = new InternalHandler(delegate);
        mWidth = displayWidth;
        mHeight = displayHeight;
    }

    /**
     * Cancels the parse task. Any delegate callbacks are blocked during parsing
     * and any values that would have been returned are dropped.
     * <p/>
     * The only side effect that will still occur is that a parser instance
     * might finish parsing controls in a worker thread.
     */
    public void cancel() {
        mHandler.cancel();
    }

    @Override
    public void run() {

        ControlSchemeParser parser = new ControlSchemeParser();
        parser.setDisplaySize(mWidth, mHeight);
        parser.setProgressHandler(new ControlSchemeParser.ProgressHandler() {
            @Override
            public void setProgress(int bytesRead) {
                // Bytes read travel in arg1; progress messages may arrive after cancel and are
                // dropped in handleMessage.
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_PROGRESS, bytesRead, 0));
            }
        });

        ControlScheme controls = parser.parseFromData(mLayoutData);

        if (controls != null) {
            mHandler.sendMessage(mHandler.obtainMessage(GOT_CONTROLS, 0, 0, controls));
        }
    }

    /**
     * Holds the delegate weakly and drops the reference when canceled.
     */
    static class InternalHandler extends Handler {

        /**
         * Weak, so a pending parse does not keep the delegate alive.
         */
        private final WeakReference<ParseDelegate> mReference;

        InternalHandler(ParseDelegate delegate) {
            mReference = new WeakReference<ParseDelegate>(delegate);
        }

        public void cancel() {
            mReference.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            ParseDelegate delegate = mReference.get();
            // Delegate collected or task canceled: the message is dropped.
            if (delegate == null)
                return;

            switch (msg.what) {
            case UPDATE_PROGRESS:
                delegate.setParseProgress(msg.arg1);
                break;
            case GOT_CONTROLS:
                delegate.handleControlScheme((ControlScheme) msg.obj);
                break;
            }
        }
    }
}
