/*
 * Plays one video, chosen by the intent data, in a screen that is kept on. URIs with the
 * android.resource scheme play in a system VideoView that replaces the SDK player view; the
 * activity finishes when that video completes or the screen pauses. Any other URI becomes the path
 * for BVideoView. Each onResume posts message 0 to PlaybackHandler on a background HandlerThread.
 * While a previous playback is not idle, that handler waits on lock, and onError and onCompletion
 * notify it. playerState is shared by the UI callbacks and that thread: it becomes preparing on
 * start, prepared in onPrepared, and idle on pause, error or completion.
 */
package com.lorritix.pianostave.activity.teacher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.baidu.cyberplayer.core.BVideoView;

public class VideoPlayingActivity extends BaseActivity implements
		BVideoView.OnCompletionListener, BVideoView.OnErrorListener,
		BVideoView.OnInfoListener, BVideoView.OnPreparedListener {
	private String videoPath = null;
	private BVideoView videoView = null;
	private VideoView systemVideoView = null;
	private RelativeLayout viewHolder = null;
	private PowerManager.WakeLock wakeLock = null;
	private boolean useHardwareDecode = true;
	private enum PlayerState {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
	}
	/**
	 * Volatile because the main-thread callbacks write it and the handler thread reads it.
	 */
	private volatile PlayerState playerState = PlayerState.PLAYER_IDLE;
	private final Object lock = new Object();
	private final int initialState = 0;
	/**
	 * Playback position in milliseconds saved in onPause; 0 means play from the beginning.
	 */
	private int resumePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_video_playing);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Defaults to true when the intent has no "isHW" extra.
		useHardwareDecode = this.getIntent().getBooleanExtra("isHW", true);
		initPlayer();

		Uri uri = this.getIntent().getData();

		if (uri != null) {
			String scheme = uri.getScheme();
			// Bundled resources go to the system VideoView, which replaces the player view.
			if (scheme != null && scheme.equals("android.resource")) {
				systemVideoView = new VideoView(this);
				systemVideoView.setMediaController(null);
				systemVideoView.setVideoURI(uri);
				systemVideoView.start();
				systemVideoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								finish();
							}
						});

				viewHolder.removeAllViews();
				viewHolder.addView(systemVideoView);
			} else if (scheme!=null){
                videoPath = uri.toString();
            }else{
                videoPath = uri.getPath();
            }
		}

		// Running at background priority keeps the wait on lock off the UI thread.
		handlerThread = new HandlerThread("event handler thread",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		playbackHandler = new PlaybackHandler(handlerThread.getLooper());
	}

	private void initPlayer() {
		viewHolder = (RelativeLayout) this.findViewById(R.id.view_holder);
		videoView = new BVideoView(this);

		viewHolder.addView(videoView);

		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnInfoListener(this);

		// True selects decode mode 0 and false selects mode 1.
		videoView.setDecodeMode(useHardwareDecode ? 0 : 1);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The position is read only when the player is prepared; a player that is still preparing
		// is stopped without saving one.
		if (playerState != PlayerState.PLAYER_IDLE) {
			if (playerState == PlayerState.PLAYER_PREPARED) {
				resumePosition = videoView.getCurrentPosition();
			}
			videoView.stopPlayback();
			playerState = PlayerState.PLAYER_IDLE;
		}

		if (systemVideoView != null) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (wakeLock != null && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		// Every resume, including the first one after onCreate, queues a fresh start.
		playbackHandler.sendEmptyMessage(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Ending the looper means no further start messages are processed.
		handlerThread.quit();

		if (systemVideoView != null) {
			systemVideoView.stopPlayback();
		}
	}

	@Override
	public boolean onInfo(int what, int extra) {
		return false;
	}

	@Override
	public boolean onError(int what, int extra) {
		// Returning true tells the player the error has been handled; the notify wakes a start
		// that is waiting on lock.
		synchronized (lock) {
			lock.notify();
		}
		playerState = PlayerState.PLAYER_IDLE;
		return true;
	}

	@Override
	public void onCompletion() {
		synchronized (lock) {
			lock.notify();
			finish();
		}
		playerState = PlayerState.PLAYER_IDLE;
	}

	@Override
	public void onPrepared() {
		playerState = PlayerState.PLAYER_PREPARED;
	}

	class PlaybackHandler extends Handler {
		public PlaybackHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// wait until the previous playback has stopped
				if (playerState != PlayerState.PLAYER_IDLE) {
					synchronized (lock) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				videoView.setVideoPath(videoPath);
				// Example: pausing at 42000 ms seeks back there on the next start, and the field
				// is then reset to 0 so a later start with no saved position begins at the
				// beginning.
				if (resumePosition > 0) {
					videoView.seekTo(resumePosition);
					resumePosition = 0;
				}
				videoView.showCacheInfo(true);
				playerState = PlayerState.PLAYER_PREPARING;
				videoView.start();
				break;
			}
		}
	}

	private PlaybackHandler playbackHandler;

	private HandlerThread handlerThread;

	@Override
	public void initView() {
	}
}
