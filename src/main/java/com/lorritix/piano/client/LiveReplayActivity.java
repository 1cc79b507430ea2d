/*
 * Plays a recorded room replay in a VideoView while the room's details load in the background.
 * onCreate reads the roomId and replayUrl extras and turns a missing URL into an empty string. It
 * then calls initView, which binds the views, starts playback only when the URL is non-empty, and
 * asks ReplayInfoLoader to load the room through the shared handler. A separate thread runs
 * LoadRunnable. Playback pauses in onPause, restarts in onRestart and is stopped in onDestroy, and
 * the exiting flag is set on back press or destroy.
 */
package com.lorritix.piano.client;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.request.ReplayInfoLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class LiveReplayActivity extends BaseActivity implements
		View.OnClickListener {

	ImageLoader imageLoader;
	private Context context;
	private String roomId;
	private ImageView closeView;
	CircleImageView anchorIcon;
	TextView anchorName;
	ImageView verifiedIcon;
	TextView roomTime;
	VideoView videoView;
	private MediaController mediaController;

	String replayUrl;

	HashMap<String, String> replayInfo;

	long startTime = 0;

	/**
	 * Set true in onBackPressed and onDestroy; public, so it can be read from outside the
	 * activity.
	 */
	public boolean exiting = false;

	private final int requestCode = 103;

	Handler handler = new ReplayHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_replay);

		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setPlaceholder(R.drawable.live_dialog_box_head_map);

		context = this;
		roomId = getIntent().getStringExtra("roomId");
		replayUrl = getIntent().getStringExtra("replayUrl");
		// Replacing null with an empty string lets initView test the URL with a plain equals call
		// and no null check.
		if (replayUrl == null)
			replayUrl = "";

		initView();
		new Thread(new LoadRunnable(this)).start();
	}

	@Override
	public void initView() {
		videoView = (VideoView) findViewById(R.id.replayView);
		closeView = (ImageView) findViewById(R.id.roomClose);
		anchorIcon = (CircleImageView) findViewById(R.id.anchorIcon);
		anchorName = (TextView) findViewById(R.id.anchorName);
		verifiedIcon = (ImageView) findViewById(R.id.isV);
		roomTime = (TextView) findViewById(R.id.roomTime);
		mediaController = new MediaController(LiveReplayActivity.this);

		if (!"".equals(replayUrl)) {
			playVideo(replayUrl);
		}

		closeView.setOnClickListener(this);

		new ReplayInfoLoader(context, handler).load(roomId);
	}

	final void playVideo(String videoUrl) {
		Uri uri = Uri.parse(videoUrl);

		videoView.setVideoURI(uri);
		// No controller is attached, so the user gets no on-screen playback controls; the
		// MediaController built in initView is never passed in.
		videoView.setMediaController(null);
		videoView.requestFocus();

		// Playback start is left to PreparedListener, which is handed this activity and runs once
		// the video is prepared.
		videoView.setOnPreparedListener(new PreparedListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.roomClose:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		if (videoView != null && videoView.isPlaying()) { // 判断是否在播放
			videoView.pause(); // 暂停
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		if (videoView != null) {
			videoView.start(); // 继续
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		exiting = true;
		stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		exiting = true;
		super.onBackPressed();
	}

	public void stopPlayback() {
		if (videoView != null && videoView.isPlaying()) { // 判断是否在播放
			// Guarded by isPlaying, so a paused video is not stopped by this call.
			videoView.stopPlayback();
		}
	}
}
