/*
 * Shows one music score with a MIDI player, a metronome, sound recording and an optional video
 * link. onCreate reads the score id, name and book id from the launching intent and looks up the
 * book record. It then builds the MIDI path from that record and takes the tempo from the file
 * before the views, playback helpers and click listeners are set up. Taps go through onClick,
 * which keeps MIDI playback, the metronome and recording from running together. The recorder
 * reports progress to recordListener, and the one-second timer posts to handler. onBackPressed,
 * onPause and onStop end any running recording or metronome.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.bean.BookInfo;
import com.lorritix.piano.data.BookDao;
import com.lorritix.piano.data.SessionManager;
import com.lorritix.piano.helper.AudioRecorder;
import com.lorritix.piano.helper.CarouselLoader;
import com.lorritix.piano.helper.Metronome;
import com.lorritix.piano.helper.SoundPlayer;
import com.lorritix.piano.listener.DownloadListener;
import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.util.RecordFileHelper;
import com.lorritix.piano.util.TaskHelper;
import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.piano.views.PianoKeyboardView;
import com.lorritix.pianostave.R;

import java.util.List;

public class StaveActivity extends Activity implements View.OnClickListener {
	private ImageButton backButton; // 返回按钮
	ImageButton recordButton; // 录音按钮
	private Button metronomeButton; // 节拍器停止
	ImageButton playButton; // 播放和暂停
	private ImageButton videoButton; // 视频播放
	ImageView startNumView; // 节拍器开始显示
	TextView recordTimeView; // 录音时间显示
	ViewPager viewPager;
	MidiPlayer midiPlayer;
	PianoKeyboardView keyboardView;
	CarouselLoader audioManager;
	Stave stave;
	RecordFileHelper recordWriter; // 写文件工具
	private AudioRecorder recorder;
	Metronome metronome;
	String musicScoreId;
	private String musicScoreName;
	private String bookId;
	Context context;
	/**
	 * Starts at one second per beat and is overwritten in onCreate with the MIDI file's tempo
	 * times speedRatio, before initPlayback builds the metronome from it.
	 */
	float tempo = 1000000; // 每拍的微秒数
	float speedRatio = 1.0f; // 播放速率
	/**
	 * Cleared while MIDI playback runs, so the other buttons ignore taps until playback is stopped
	 * again.
	 */
	boolean playEnabled = true; // 播放始能
	/**
	 * Counts timer ticks while recording; a take is kept only if this exceeds 5, so a 5-second
	 * take is deleted and a 6-second one is saved.
	 */
	int recordSeconds = 0; // 录音时间
	boolean recording = false;
	boolean paused = false; // 录音是否处于暂停
	BookInfo scoreInfo; // 曲谱字段
	Animation shrinkAnimation;
	private boolean receiverRegistered = false;

	/**
	 * Message codes for handler: 100 greys out and disables the record button, 200 restores its
	 * image and makes it clickable again.
	 */
	final private int modeOne = 100;
	final private int modeTwo = 200;
	final private int modeThree = 300;

	final private int modeFour = 400;

	/**
	 * Runs on the thread that created the activity, so the timer thread and any other sender can
	 * update views only by posting messages here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			// Code 0 is the once-per-second tick sent by the recording timer thread; it advances
			// the count and redraws the elapsed time.
			if (message.what == 0) {
				recordSeconds++;
				recordTimeView.setText(TimeFormatter.formatSeconds(recordSeconds));

			} else if(message.what == modeOne){

				recordButton.setBackgroundResource(R.drawable.stave_record_un);
				recordButton.setClickable(false); 
				
				
				
			}else if(message.what == modeTwo){
				
				recordButton.setBackgroundResource(R.drawable.stave_record);
				recordButton.setClickable(true);
				
				
			}else if(message.what == modeThree){
				
				
			}else if(message.what == modeFour){
				
				
				
			}
		}

	};
	/**
	 * Listens for the system broadcast that closes system dialogs and restarts the metronome loop
	 * when it arrives.
	 */
	BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String reason = intent.getStringExtra("reason");
			// Only broadcasts that carry a reason extra trigger the restart; others are ignored.
			if (reason != null) {
				startLoading();
			}
		}

	};

	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		recordButton = (ImageButton) findViewById(R.id.staveRecord);
		metronomeButton = (Button) findViewById(R.id.staveMetronome);
		playButton = (ImageButton) findViewById(R.id.midiPlay); // 播放和暂停
		videoButton = (ImageButton) findViewById(R.id.videoButton);
		startNumView = (ImageView) findViewById(R.id.startNum); // 节拍器
		recordTimeView = (TextView) findViewById(R.id.recordTime);
		
	}

	private void initPlayback() {
		shrinkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.shrink_from_centre);

		// The beat rate is 60,000,000 microseconds per minute divided by tempo, e.g. a tempo of
		// 500,000 µs per beat gives 120 beats per minute.
		metronome = new Metronome(context, handler, 300, (int) (60000000 / tempo)); // 初始化节拍器																														

		// Resets the shared static play position so a newly opened score does not start from the
		// previous score's position.
		Stave.playTime = 0;

		boolean isDownload = false;
		String[] scoreIds = SessionManager.getInstance().downloadedBooks;
		if (scoreIds != null) {
			// Marks the book as downloaded if its code appears anywhere in the session's list; the
			// loop keeps scanning after a match, which does not change the result.
			for (int i = 0; i < scoreIds.length; i++) {
				if (scoreIds[i].equals(scoreInfo.bookCode)) {
					isDownload = true;
				}
			}
		}

		// The video button is shown only when the record's hasVideo field is the exact string
		// "true" and the book has been downloaded.
		if (scoreInfo.hasVideo.equals("true") && isDownload) {
			videoButton.setVisibility(View.VISIBLE);
		} else {
			videoButton.setVisibility(View.INVISIBLE);
		}
		recordWriter = new RecordFileHelper(context, 0, musicScoreName, scoreInfo.bookCode, musicScoreId, recordButton); // 录音状态
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		metronomeButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
	}

	
	/**
	 * Sets the metronome's running flag from a short-lived background thread; it is called when
	 * the close-system-dialogs broadcast arrives.
	 */
	final void startLoading() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				metronome.running = true;
			}
		}).start();
	}

	@Override
	public void onBackPressed() {

		if (playEnabled) {

			// Back during a recording only stops and saves or discards the take and keeps the
			// activity open; a second back press then leaves.
			if (recording) {
				recording = false;
				recordTimeView.setVisibility(View.GONE);

				// Same rule as everywhere else: more than 5 counted seconds saves the file under
				// the formatted duration, otherwise it is deleted.
				if (recordSeconds > 5) {
					recordWriter.save(TimeFormatter
							.format(recordSeconds + ""));
				} else {
					recordWriter.delete();
					Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT)
							.show();
				}

				// Resetting to zero lets the next recording count from the start.
				recordSeconds = 0;
			} else {
				super.onBackPressed();
				if (midiPlayer != null) {
					midiPlayer.release();
				}
				midiPlayer.playstate = 3; // 停止状态
				midiPlayer.stopSound(); // 停止声音
				PianoApp.staveClosed = true;

			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();

		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.staveMetronome:
			if (playEnabled) {
				if (!recording) {
					// Playstate 2 means the MIDI is playing; it is stopped (state 3) and the play
					// button reset so the metronome and the MIDI do not sound together.
					if (midiPlayer.playstate == 2) {
						playButton.setBackgroundResource(R.drawable.midi_play);
						midiPlayer.playstate = 3;
						midiPlayer.stopSound();
					}

					metronome.toggle();
				}
			}
			break;
		case R.id.staveRecord: // 录音
			if (playEnabled) {
				// Neither recording nor paused: stop any MIDI and metronome, then open the
				// recorder dialog; its events arrive through recordListener.
				if (!recording && !paused) {
					if (midiPlayer.playstate == 2) {
						midiPlayer.playstate = 3;
						midiPlayer.stopSound();
						if (metronome.playing) {
							metronome.playing = false;
						}
					}
					
					
					recorder.show();
					recorder.setListener(recordListener);
				} else {
					// A second tap while recording stops the take here and applies the same
					// keep-or-delete rule used on back and pause.
					if (recording) {
						recording = false;
						recordTimeView.setVisibility(View.GONE);

						recordButton.setImageResource(R.drawable.stave_record);
						if (recordSeconds > 5) {
							recordWriter.save(TimeFormatter
									.format(recordSeconds + ""));
						} else {
							recordWriter.delete();
							Toast.makeText(context, "录音时间太短!",
									Toast.LENGTH_SHORT).show();
						}

						recordSeconds = 0;
					}
				}
			}
			break;
		case R.id.midiPlay: // 播放

			// playEnabled is false during playback, so the playstate check is what lets a second
			// tap reach the stop branch; nothing responds while recording.
			if ((playEnabled || midiPlayer.playstate == 2) && !recording) {
				if (midiPlayer.playstate != 2) {
					if (metronome.playing) {
						metronome.playing = false;
					}
					playEnabled = false;
					playButton.setBackgroundResource(R.drawable.midi_pause);
					midiPlayer.playstate = 2; // 播放状态
					// playMidi runs on its own thread so it does not block the UI thread; stopping
					// only changes playstate and calls stopSound from this thread.
					new Thread(new Runnable() {
						public void run() {
							midiPlayer.playMidi(); // 播放

						}
					}).start();

				} else {
					playButton.setBackgroundResource(R.drawable.midi_play);
					midiPlayer.playstate = 3; // 停止状态
					midiPlayer.stopSound(); // 停止声音

					playEnabled = true;

				}
			}
			break;
		case R.id.videoButton: // 播放视频
			if (playEnabled && !recording) {
				// Any MIDI playback and metronome are stopped before the video activity starts.
				if (midiPlayer.playstate == 2) {
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();
					if (metronome.playing) {
						metronome.playing = false;
					}
				}

				intent.setClass(context, VideoPlayingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// The video lives beside the MIDI file: rootPath + typeDir + "/" + bookCode + "/"
				// + score id, with ".mp4" in place of ".mid".
				intent.setData(Uri.parse(scoreInfo.rootPath + scoreInfo.typeDir + "/"
						+ scoreInfo.bookCode + "/" + musicScoreId + ".mp4"));
				startActivity(intent);

			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the system recreated the activity, so this instance is closed and
		// not rebuilt from saved data.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_stave);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		new TaskHelper().showRunningTask();
		context = this;

		// 获得谱子ID
		if (getIntent() != null && getIntent().getStringExtra("musicScoreId") != null) {
			musicScoreId = getIntent().getStringExtra("musicScoreId");
			musicScoreName = getIntent().getStringExtra("musicScoreName");
			bookId = getIntent().getStringExtra("bookId");

		} else {
			musicScoreId = "";
			musicScoreName = "";
			bookId = "";
		}

		if (musicScoreId == null || "".equals(musicScoreId)) {
			Toast.makeText(context, "文件打开失败!", Toast.LENGTH_SHORT).show();
			finish();
		}

		BookDao dao = new BookDao();
		// Queries the book table with mode 2 and the book id and uses the first row; with no rows
		// the activity shows a toast and returns before any view or player is set up.
		List<BookInfo> result = dao.query(PianoApp.database, 2, bookId);
		dao.close();
		if (result != null && result.size() > 0) {
			scoreInfo = result.get(0);
		} else {
			Toast.makeText(context, "曲谱信息获取失败！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		viewPager = (ViewPager) findViewById(R.id.ViewPagerHome); // 曲谱View
		audioManager = new CarouselLoader();
		audioManager.setAutoPlay(false);
		audioManager.load(context);
		stave = new Stave(getApplication());

		// The sound player is initialised on a background thread so loading samples does not hold
		// up the layout.
		new Thread(new Runnable() {
			public void run() {
				SoundPlayer.getInstance().init(context);
			}
		}).start();

		midiPlayer = new MidiPlayer(this, scoreInfo.rootPath + scoreInfo.typeDir + "/"
				+ scoreInfo.bookCode + "/" + musicScoreId + ".mid");
		// Must run before initPlayback, because the metronome's beat rate is computed from tempo
		// there.
		tempo = midiPlayer.miditempo * speedRatio; // 每拍的微秒数 乘 播放速率

		// Views are looked up first because initPlayback changes the video button and hands the
		// record button to RecordFileHelper.
		initViews();
		initPlayback();
		bindClickListeners();
		registerReceiver(closeDialogReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); // 注册广播接收器
		// Set only after registration so onDestroy never unregisters a receiver that was not
		// registered, which Android rejects with an exception.
		receiverRegistered = true;
		recorder = new AudioRecorder(context, musicScoreName, scoreInfo.bookCode, musicScoreId);
	}

	
	/**
	 * Receives recorder state changes keyed by a record id; only STARTED, PAUSED, CONNECTED and
	 * STOPPED are handled.
	 */
	private DownloadListener recordListener = new DownloadListener() {

		@Override
		public void onUpdate(long recordId, int state, int progress,
				int errorCode) {
			switch (state) {

			// 开始录音，更新UI为停止录音
			case DownloadListener.CommonEvent.STARTED:
				// A take's file is created and the counter reset when recording begins, so each
				// take starts at 0".
				recordWriter.create();
				recording = true;
				recordButton.setImageResource(R.drawable.stave_pause);
				recordTimeView.setVisibility(View.VISIBLE);
				recordSeconds = 0;
				recordTimeView.setText("0\"");
				break;
				
			case DownloadListener.CommonEvent.PAUSED:
				recordButton.setImageResource(R.drawable.stave_record);
				break;
				
				// 录音计时
			case DownloadListener.CommonEvent.CONNECTED:
				// CONNECTED starts the timer thread, which posts a tick every second until
				// recording turns false anywhere in the activity.
				recording = true;
				new Thread(new Runnable() {
					public void run() {
						while (recording) {
							try {
								Thread.sleep(1000);
								handler.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();

				break;
				
				// 停止录音，保存录音文件
			case DownloadListener.CommonEvent.STOPPED:
				// Looks up the recorded file by the event's record id, so the saved entry points
				// to the file the recorder actually wrote.
				final String fileName = (String) recorder.getFilePath(recordId);
				if(recordSeconds > 5) {
					recordWriter.saveFile(TimeFormatter.format(recordSeconds + ""), fileName);
					recordButton.setImageResource(R.drawable.stave_pause);
				} else {
					// 录音时间太短，删除录音文件
					recordWriter.delete();
					Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT).show();
				}
				recordButton.setImageResource(R.drawable.stave_record);
				recording = false;
				break;
			}
		}
	};

	


	@Override
	protected void onDestroy() {
		// The flag stays false when onCreate returned early, so unregistering is skipped then.
		if (receiverRegistered) {
			unregisterReceiver(closeDialogReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends a running take under the same keep-or-delete rule, so nothing
		// keeps recording in the background.
		if (recording) {
			recording = false;
			recordTimeView.setVisibility(View.GONE);

			if (recordSeconds > 5) {
				recordWriter.save(TimeFormatter.format(recordSeconds + ""));
			} else {
				recordWriter.delete();
				Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT).show();
			}

			recordSeconds = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Clearing both metronome flags and recording also ends the timer thread's loop within a
		// second.
		metronome.playing = false;
		metronome.running = false;
		recording = false;
		super.onStop();
	}
}
