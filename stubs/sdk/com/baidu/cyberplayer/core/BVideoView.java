// Stands in for Baidu CyberPlayer's BVideoView: a FrameLayout over the platform VideoView, whose
// callbacks go to the Baidu listeners. Times are in seconds, as in the SDK; calls made on other
// threads run on the main thread.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BVideoView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    private final VideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView);
        videoView.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        // handled in every case: the SDK shows no error dialog of its own
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (errorListener != null) {
                errorListener.onError(what, extra);
            }
            // Returning true also stops the platform VideoView from going on to call the
            // completion listener after an error.
            return true;
        });
        videoView.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(what, extra));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    // the platform player chooses its decoder, keeps its last frame and has no cache display
    public void setDecodeMode(int mode) {
    }

    public void setRetainLastFrame(boolean retain) {
    }

    public void showCacheInfo(boolean show) {
    }

    public void setVideoPath(final String path) {
        onMain(() -> videoView.setVideoPath(path));
    }

    public void start() {
        onMain(videoView::start);
    }

    public void pause() {
        onMain(videoView::pause);
    }

    public void resume() {
        onMain(videoView::start);
    }

    public void seekTo(final int seconds) {
        onMain(() -> videoView.seekTo(seconds * 1000));
    }

    public void stopPlayback() {
        onMain(videoView::stopPlayback);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getDuration() {
        // VideoView reports milliseconds and the division truncates toward zero, so 90500 ms gives
        // 90 s, and the -1 that VideoView returns before it is prepared gives 0.
        return videoView.getDuration() / 1000;
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition() / 1000;
    }

    private void onMain(Runnable call) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            handler.post(call);
        }
    }
}
