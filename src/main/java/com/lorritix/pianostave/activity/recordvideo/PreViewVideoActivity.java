/*
 * Plays back a recorded video, given as the intent's data string, in a square BVideoView with a
 * seek bar, elapsed and total time labels and a play/pause overlay image. onResume queues
 * EVENT_PLAY to EventHandler on a background HandlerThread. EventHandler waits on SYNC_Playing
 * while the previous playback is not idle, then sets the path, restores mLastPos and starts. A
 * main-thread Runnable polls the position every 100 ms to drive the bar and labels. A main-thread
 * Handler shows or hides the overlay from message codes, and the listeners share playState: 0
 * playing, 1 paused, 3 finished.
 */
package com.lorritix.pianostave.activity.recordvideo;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.LogUtils;
import com.baidu.cyberplayer.core.BVideoView;

public class PreViewVideoActivity extends BaseActivity implements
        BVideoView.OnPreparedListener, BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Message code for EventHandler and the only one it acts on.
     */
    private final int EVENT_PLAY = 0;

    /**
     * Monitor that EventHandler waits on before replaying while the player is not idle; onError is
     * what notifies it here.
     */
    private final Object SYNC_Playing = new Object();

    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
    }

    private BVideoView mBVideoView;
    private ImageView mIvBack;
    private int screenWidth;
    private String RecordUrl;
    private EventHandler mEventHandler;
    private HandlerThread mHandlerThread;
    private String mVideoSource = null;
    /**
     * The event thread sets PREPARING after start; player callbacks set PREPARED, and onError or
     * the stop in onPause set IDLE. EventHandler reads it to decide whether to wait.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Position saved at a pause; the next EVENT_PLAY seeks to it and then clears it to 0, so it is
     * applied once.
     */
    private int mLastPos = 0;
    private SeekBar seekBar;
    private TextView videoProgressTextView, videoProgressTextView2;
    private ImageView imageView;
    private boolean isRun;
    private int time;
    /**
     * 0 playing, 1 paused by the user or by onPause, 3 finished; the overlay and pause click
     * handlers branch on it.
     */
    int playState = 0;
    private int SETTING = 0;
    private View viewPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        initView();
    }

    @Override
    public void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        seekBar = (SeekBar) findViewById(R.id.skbProgress2);
        imageView = (ImageView) findViewById(R.id.mediaState2);
        videoProgressTextView = (TextView) findViewById(R.id.textView12);
        videoProgressTextView2 = (TextView) findViewById(R.id.textViewAll2);
        mBVideoView = (BVideoView) findViewById(R.id.b_videoview);
        // Square view: width and height both equal the screen width in pixels, e.g. 1080x1080 on a
        // 1080-pixel-wide screen.
        mBVideoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        viewPause = findViewById(R.id.ll_pause);

        //本地录制地址路径
        RecordUrl = getIntent().getDataString();

        // A URI with a scheme such as file: or content: is kept whole; a bare path has no scheme
        // and is reduced to its path part.
        Uri uriPath = Uri.parse(RecordUrl);
        if (null != uriPath) {
            final String scheme = uriPath.getScheme();
            if (null != scheme) {
                mVideoSource = uriPath.toString();
            } else {
                mVideoSource = uriPath.getPath();
            }
        }

        // The background looper lets EventHandler block in SYNC_Playing.wait() without freezing
        // the UI thread.
        mHandlerThread = new HandlerThread("event handler thread",
                Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());

        mIvBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Listeners are registered again on each resume, before EVENT_PLAY is queued, so callbacks
        // from the new playback reach this activity.
        mBVideoView.setRetainLastFrame(true);
        mBVideoView.setOnPreparedListener(this);
        mBVideoView.setOnCompletionListener(this);
        mBVideoView.setOnErrorListener(this);
        mBVideoView.setOnInfoListener(this);
        mBVideoView.setDecodeMode(1);
        viewPause.setOnClickListener(mPreListener1);
        imageView.setOnClickListener(mPreListener);
        seekBar.setOnSeekBarChangeListener(this);
        playState = 0;
        // Playback starts asynchronously on the event thread; the overlay is hidden and the 100 ms
        // progress poll is started right after.
        mEventHandler.sendEmptyMessage(EVENT_PLAY);
        imageView.setVisibility(View.INVISIBLE);
        handler.postDelayed(runnable, 100);
        super.onResume();
    }

    @Override
    public void onPrepared() {
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Only the buffering-start code changes state: it resets playState to 0, so the pause
        // handlers treat the video as playing.
        switch (what) {
            // 开始缓冲
            case 701:
                playState = 0;
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onError(int what, int extra) {
        // Wakes an EventHandler blocked on a previous playback so it can set up the next one
        // instead of waiting indefinitely.
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        handler.sendEmptyMessage(4);
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        return true;
    }

    @Override
    public void onCompletion() {
        // Marks completion so that a tap on the overlay image restarts playback; message 4 shows
        // that image.
        playState = 3;
        handler.sendEmptyMessage(4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused here; its position goes to mLastPos so the EVENT_PLAY
        // sent by the next onResume seeks back to it.
        if (playState == 0) {
            playState = 1;
            mBVideoView.pause();
            handler.sendEmptyMessage(2);
            mLastPos = mBVideoView.getCurrentPosition();
        }
        // Stopping is posted to the event thread so it runs after any queued EVENT_PLAY, keeping
        // start and stop in order on one thread.
        mEventHandler.post(new Runnable() {
            @Override
            public void run() {
                mBVideoView.stopPlayback();
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            }
        });
        // Stops the progress poll; onResume posts it again.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        if (null != mBVideoView && mBVideoView.isPlaying()) {
            mBVideoView.stopPlayback();
        }
        super.onDestroy();
        // Quits the looper so the event thread ends with the activity.
        mHandlerThread.quit();
        handler.removeCallbacks(runnable);
    }

    class EventHandler extends Handler {
        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_PLAY:
                /*
                 * 如果已经播放了，等待上一次播放结束
				 */
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        // Blocks only this background thread until onError notifies; the UI keeps
                        // running meanwhile.
                        synchronized (SYNC_Playing) {
                            try {
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                LogUtils.outException(e);
                            }
                        }
                    }

                /*
                 * 设置播放url
				 */
                    mBVideoView.setVideoPath(mVideoSource);

				/*
                 * 续播，如果需要如此
				 */
                    if (mLastPos > 0) {
                        // Seeking before start restores the position saved by a pause; clearing it
                        // makes the restore happen once.
                        mBVideoView.seekTo(mLastPos);
                        mLastPos = 0;
                    }
				/*
                 * 显示或隐藏缓冲提示
				 */
                    mBVideoView.showCacheInfo(true);

				/*
                 * 开始播放
				 */
                    mBVideoView.start();
                    // Set after start(); onPrepared later moves it to PREPARED.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Polls every 100 ms until the callback is removed. Progress is a percentage: position 30 with
     * duration 120 gives 30*100/120 = 25. A duration of 0 shows zero progress and avoids dividing
     * by zero.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isRun)
                handler.postDelayed(runnable, 100);
            time = mBVideoView.getDuration();
            if (time != 0) {
                int currp = mBVideoView.getCurrentPosition() * 100 / time;
                seekBar.setProgress(currp);
                videoProgressTextView.setText(string2Time(mBVideoView.getCurrentPosition()));
                videoProgressTextView2.setText(string2Time(time));
            } else {
                seekBar.setProgress(0);
                videoProgressTextView.setText("00:00");
            }
        }
    };

    /**
     * Overlay control on the main thread: codes 2 and 4 show the play image, 1 hides it, and other
     * codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 4) {
                imageView.setVisibility(View.VISIBLE);
            } else if (msg.what == 1) {
                imageView.setVisibility(View.INVISIBLE);
            } else if (msg.what == 2) {
                imageView.setVisibility(View.VISIBLE);
            }
        }

        ;
    };

    /**
     * Tap on the play image: from paused (1) it resumes in place; from finished (3) it starts
     * again at mLastPos. Any other state only hides the image.
     */
    private View.OnClickListener mPreListener = new View.OnClickListener() {

        public void onClick(View v) {
            imageView.setVisibility(View.INVISIBLE);
            if (playState == 1) {
                playState = 0;
                handler.sendEmptyMessage(1);
                mBVideoView.resume();
                mLastPos = 0;
            } else if (playState == 3) {
                handler.sendEmptyMessage(1);
                mBVideoView.start();
                mBVideoView.seekTo(mLastPos);
                mLastPos = 0;
                playState = 0;
            }

        }
    };

    /**
     * Tap on the pause area: pauses only while playing, then shows the play image and remembers
     * the position for a later resume.
     */
    private View.OnClickListener mPreListener1 = new View.OnClickListener() {

        public void onClick(View v) {
            if (playState == 0) {
                playState = 1;
                mBVideoView.pause();
                handler.sendEmptyMessage(2);
                mLastPos = mBVideoView.getCurrentPosition();
            }

        }
    };

	/*
     * 把秒数转换成 mm:ss 形式
	 */

    private String string2Time(int time) {
        // Builds mm:ss with zero padding: 7 gives 00:07, 45 gives 00:45, and 125 gives 2 min 5 s,
        // i.e. 02:05. Minutes are not capped, so 6005 gives 100:05.
        int minute = 0;
        int second = 0;
        String timeString = "";
        if (time < 10) {
            timeString = "00:0" + time;
        } else if (time >= 10 && time < 60) {
            timeString = "00:" + time;
        } else if (time >= 60) {
            minute = time / 60;
            second = time % 60;
            if (second < 10) {
                timeString = (minute < 10 ? "0" : "") + minute + ":0" + second;
            } else if (second >= 10 && second < 60) {
                timeString = (minute < 10 ? "0" : "") + minute + ":" + second;
            }
        }
        return timeString;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (time > 0) {
            // Maps the 0–100 bar back to a position: progress 25 with duration 120 gives
            // 25*120/100.0 = 30. Skipped while the duration is still 0.
            double progress = seekBar.getProgress() * time / 100.0;
            mBVideoView.seekTo((int) progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

}
