/*
 * Moves touch handling onto its own HandlerThread and throttles how often TouchSender sends.
 * onTransformedTouch copies the event and posts UPDATE_TOUCH; on the worker, updateTouches applies
 * it and either sends at once, if half the interval has passed since the last send, or schedules
 * one send for that moment. On an UNRELIABLE channel each send chains up to MAX_REPEATS more
 * sends, spaced mInterval apart. setEnabled(true) must run before events are accepted, and the
 * matrix and bounds are volatile because the caller's thread writes them and the worker reads
 * them.
 */
package com.dradavex.secondscreen.client.session;

import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dradavex.secondscreen.client.io.Reliability;

class TouchSession implements Handler.Callback, OnTransformedTouchListener
{
    private static final int UPDATE_TOUCH = 1;
    private static final int SEND_TOUCHES = 2;
    private static final int MAX_REPEATS = 3;

    private final TouchSender mConnection;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Interval in milliseconds. For example, with mLastUpdate at 1000 and interval 100, next is
     * 1050: an event at 1030 schedules a send at 1050, while an event at 1060 sends immediately.
     */
    private volatile long mInterval = 100;
    private volatile Matrix mLastMatrix;
    private volatile Point mLastBounds;
    private long mLastUpdate;
    private boolean mEnabled = false;

    TouchSession(TouchSender connection)
    {
        mConnection = connection;
    }

    void setEnabled(boolean value)
    {
        if (mEnabled != value)
        {
            mEnabled = value;
            if (mEnabled)
            {
                // Clears touches left from an earlier session before the worker starts.
                mConnection.reset();
                mThread = new HandlerThread("TouchSession");
                mThread.start();
                mHandler = new Handler(mThread.getLooper(), this);
                mLastUpdate = SystemClock.uptimeMillis();
            }
            else
            {
                // Pending sends and updates are dropped before the looper quits; mEnabled is
                // already false, so onTransformedTouch posts nothing new.
                mHandler.removeMessages(SEND_TOUCHES);
                mHandler.removeMessages(UPDATE_TOUCH);
                mThread.quit();
                mThread = null;
            }
        }
    }

    void setInterval(int value)
    {
        if (value != mInterval)
        {
            mInterval = value;
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        boolean result = false;
        if (UPDATE_TOUCH == msg.what)
        {
            updateTouches((MotionEvent) msg.obj);
            result = true;
        }
        else if (SEND_TOUCHES == msg.what)
        {
            // arg1 is the repeat count; sends posted by updateTouches carry 0.
            sendTouches(msg.arg1);
            result = true;
        }
        return result;
    }

    private void updateTouches(MotionEvent e)
    {
        mConnection.onTransformedTouch(e, mLastMatrix, mLastBounds);
        // The worker owns the copy made in onTransformedTouch and recycles it once it has been
        // applied.
        e.recycle();

        long now = SystemClock.uptimeMillis();
        long next = mLastUpdate + (mInterval / 2);
        if (now >= next)
        {
            // immediately update
            mHandler.removeMessages(SEND_TOUCHES);
            mHandler.sendEmptyMessage(SEND_TOUCHES);
        }
        else if (!mHandler.hasMessages(SEND_TOUCHES))
        {
            // only send touches after interval
            mHandler.sendEmptyMessageAtTime(SEND_TOUCHES, next);
        }
    }

    private void sendTouches(int sendCount)
    {
        mConnection.sendData();
        // Recorded after the send, so the next half-interval window is measured from this moment.
        mLastUpdate = SystemClock.uptimeMillis();

        // over an unreliable channel, resend a limited number of times
        if (sendCount < MAX_REPEATS
                && mConnection.getReliability() == Reliability.UNRELIABLE
                && !mHandler.hasMessages(SEND_TOUCHES))
        {
            // Counts run 0, 1, 2 and each schedules one more, so a burst is one send plus at most
            // three repeats; a new event that sends immediately removes the pending repeat and
            // starts again from 0.
            Message msg = mHandler.obtainMessage(SEND_TOUCHES, sendCount + 1, 0);
            mHandler.sendMessageDelayed(msg, mInterval);
        }
    }

    @Override
    public void onTransformedTouch(MotionEvent e, Matrix m, Point size)
    {
        if (mEnabled)
        {
            mLastMatrix = m;
            mLastBounds = size;
            // The event is copied with MotionEvent.obtain because the framework may recycle the
            // original after dispatch returns, while the worker reads it later.
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_TOUCH, MotionEvent.obtain(e)));
        }
    }

    public void setReliability(Reliability value)
    {
        mConnection.setReliability(value);
    }
}
