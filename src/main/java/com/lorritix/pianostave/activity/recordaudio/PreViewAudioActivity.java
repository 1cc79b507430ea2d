/*
 * Plays a recorded audio clip whose location comes in as the intent's data, with its duration text
 * and cover image path as extras. onCreate builds the MediaPlayer, and initView binds the views,
 * prepares and starts playback, and schedules a one-second TimerTask. That task runs off the main
 * thread, so it hands UI work to main-thread Handlers: handleProgress moves the seek bar and
 * runnable refreshes the elapsed and total time labels. Lifecycle callbacks and the back button
 * pause or release the player and cancel the timer, and the pause image serves as the resume
 * control whenever playback stops.
 */
package com.lorritix.pianostave.activity.recordaudio;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PreViewAudioActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView totalTime, currentTime;
	private Context mContext;
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private ImageView mIvBack, cover, pause;
	private String RecordUrl;
	private String mRudioSource;
	private int time;
	/**
	 * One Timer serves the activity's whole life; a cancelled Timer cannot schedule again, so it
	 * is cancelled only on leaving.
	 */
	private Timer mTimer = new Timer();
	private String recordTime;
	private String recordCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_audio);
		mContext = this;
		this.mediaPlayer = new MediaPlayer();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		initView();
	}

	/**
	 * 初始化
	 */
	@Override
	public void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		seekBar = (SeekBar) findViewById(R.id.skbProgress2);
		pause = (ImageView) findViewById(R.id.pause);
		currentTime = (TextView) findViewById(R.id.currentTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		cover = (ImageView) findViewById(R.id.cover);

		// Both extras must be in the bundle: RecordDuration is later parsed by transformTime, and
		// RecordCover is a local file path decoded directly into the cover view.
		recordTime = getIntent().getExtras().getString("RecordDuration");
		recordCover = getIntent().getExtras().getString("RecordCover");
		RecordUrl = getIntent().getDataString();
		Uri uriPath = Uri.parse(RecordUrl);
		// A URI with a scheme is passed whole to setDataSource; one without a scheme is treated as
		// a plain file path.
		if (uriPath != null) {
			String scheme = uriPath.getScheme();
			if (scheme != null)
				mRudioSource = uriPath.toString();
			else
				mRudioSource = uriPath.getPath();
		}

		cover.setImageBitmap(BitmapFactory.decodeFile(recordCover));
		// 返回
		mIvBack.setOnClickListener(this);
		cover.setOnClickListener(this);
		pause.setOnClickListener(this);
		// On completion the bar and the elapsed label reset, and the pause image is shown so that
		// tapping it plays again.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				seekBar.setProgress(0);
				currentTime.setText("00:00");
				pause.setVisibility(View.VISIBLE);
			}
		});
		if (mRudioSource != null && this.mediaPlayer != null) {
			try {

				mediaPlayer.setDataSource(mRudioSource);
				// prepare() is synchronous, so start() follows only once the source is ready. Any
				// exception here is logged and the timer is never scheduled, which leaves the
				// screen idle.
				mediaPlayer.prepare();
				mediaPlayer.start();
				seekBar.setProgress(0);

				// Fires immediately and then every 1000 ms until the timer is cancelled.
				mTimer.schedule(mTimerTask, 0, 1000);

			} catch (IllegalArgumentException e) {
				LogUtils.outException(e);
			} catch (SecurityException e) {
				LogUtils.outException(e);
			} catch (IllegalStateException e) {
				LogUtils.outException(e);
			} catch (IOException e) {
				LogUtils.outException(e);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			try {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {

					// Views may only be touched on the main thread, so the timer thread just
					// signals the handlers. Updates happen only while playing, so the labels and
					// bar hold still while paused.
					handleProgress.sendEmptyMessage(0);

					handler.postDelayed(runnable, 100);

				}
			} catch (Exception e) {

			}
		}
	};

	Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (mediaPlayer != null) {
					// Both values are truncated to whole seconds before the ratio is taken: at 30
					// s of 120 s the bar gets 30*100/120 = 25. The duration check skips clips
					// under one second and avoids dividing by zero.
					int position = mediaPlayer.getCurrentPosition() / 1000;
					int duration = mediaPlayer.getDuration() / 1000;

					if (duration > 0) {
						int pos = position * 100 / duration;
						seekBar.setProgress(pos);
					}
				}
			} catch (Exception e) {
				LogUtils.outException(e);
			}
		};
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (mediaPlayer != null) {
					time = mediaPlayer.getDuration();
					// A zero duration means there is nothing to report yet, so only the elapsed
					// label is reset.
					if (time != 0) {
						// 将当前的播放位置除以总的毫秒数*100，得到比率
						int rate = (mediaPlayer.getCurrentPosition() * 100) / time;

						// 当前播放值
						currentTime.setText(string2Time(mediaPlayer
								.getCurrentPosition() / 1000));

						// 总时间
						totalTime.setText(transformTime(recordTime));
					} else {
						currentTime.setText("00:00");
					}
				}
			} catch (Exception e) {
				LogUtils.outException(e);
			}
		}
	};

	/**
	 * Formats a second count as mm:ss, padding minutes below 10: 7 gives "00:07", 75 gives "01:15"
	 * and 754 gives "12:34".
	 */
	private String string2Time(int count) {
		String mTime = "";
		int minutes = 0;
		if (count < 10) {
			mTime = "00:0" + count;
		} else if (count >= 10 && count < 60) {
			mTime = "00:" + count;
		} else if (count >= 60) {
			minutes = count / 60;
			int seconds = count % 60;
			if (seconds < 10) {
				mTime = (minutes < 10 ? "0" : "") + minutes + ":0" + seconds;
			} else if (seconds >= 10 && seconds < 60) {
				mTime = (minutes < 10 ? "0" : "") + minutes + ":" + seconds;
			}
		}
		return mTime;
	}

	/**
	 * Expects a duration such as 03'25'' or 3'25''. It gives "03:25". A missing quote throws, which
	 * the runnable catches.
	 */
	private String transformTime(String recordTime) {
		// split drops trailing empty strings, so "03'25''" yields ["03", "25"] and tempArray[1]
		// holds the seconds text alone.
		String[] tempArray = recordTime.split("'");
		String[] chooseArray = tempArray[1].split("''");
		String minute = tempArray[0];
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		return minute + ":" + chooseArray[0];
	}

	@Override
	protected void onResume() {
		// Posts one refresh so the labels update on return; later refreshes come from the timer
		// task.
		handler.postDelayed(runnable, 100);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Leaving the screen pauses playback and shows the resume image; removing pending
		// runnables stops label updates while hidden.
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			pause.setVisibility(View.VISIBLE);
		}
		handler.removeCallbacks(runnable);
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		// Cancelling the timer keeps the task from posting to the handlers after the player is
		// released.
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			try {
				// Back releases the player itself, so the later onDestroy finds mediaPlayer null
				// and skips its own release.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mTimerTask.cancel();
				if (mTimer != null) {
					mTimer.cancel();
				}
			} catch (Exception e) {

			}
			PreViewAudioActivity.this.finish();
			break;

		case R.id.cover:
			// Tapping the cover only pauses, and only while playing; playback resumes through the
			// pause image.
			if (null != mediaPlayer && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				pause.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.pause:
			if (mediaPlayer != null) {
				// Hides the resume image and continues from the paused position, or from the start
				// after completion.
				pause.setVisibility(View.GONE);
				mediaPlayer.start();
			}
			break;

		default:
			break;
		}
	}
}
