// Stands in for the Tencent LiteAV SDK's TXLivePlayer: plays through the platform player in the
// TXCloudVideoView (HTTP streams and files as far as that player can; RTMP not at all, reported as
// a disconnect) and reports begin, loading, progress (each second, in seconds), end and errors as
// the SDK's events.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView view;
    private ITXLivePlayListener listener;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (view.isPlaying()) {
                Bundle param = new Bundle();
                param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, view.getCurrentPosition() / 1000);
                param.putInt(TXLiveConstants.EVT_PLAY_DURATION, view.getDuration() / 1000);
                report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
        view.setOnPreparedListener(mp -> {
            report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            handler.post(progress);
        });
        view.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                report(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
            }
            return false;
        });
        view.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            report(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        });
        // Every platform player error is reported here as PLAY_ERR_NET_DISCONNECT, while the SDK
        // reports distinct error codes.
        view.setOnErrorListener((mp, what, extra) -> {
            handler.removeCallbacks(progress);
            report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
            return true;
        });
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    // the platform view keeps the video's proportions
    public void setRenderMode(int mode) {
    }

    public int startPlay(String url, int type) {
        if (type == PLAY_TYPE_LIVE_RTMP) {
            handler.post(() -> report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle()));
            return -1;
        }
        view.setVideoPath(url);
        view.start();
        return 0;
    }

    /**
     * clearLastFrame is ignored in this stub, whereas the SDK uses it to decide whether the last
     * video frame stays on screen.
     */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progress);
        view.stopPlayback();
        return 0;
    }

    public void pause() {
        view.pause();
    }

    public void resume() {
        view.start();
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void seek(int seconds) {
        view.seekTo(seconds * 1000);
    }

    private void report(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(event, param);
        }
    }
}
