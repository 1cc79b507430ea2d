/*
 * Shows a music score page by page, plays its MIDI file, records the player and follows a
 * USB-connected piano in practice mode. onCreate reads the score id from the intent, looks up the
 * score record and builds the stave, MIDI player, timing constants and views, in that order. It
 * then starts background loading and registers receivers; the handler, worker threads and callback
 * objects report back into this activity's fields. The flags stopped, recording and practiceMode,
 * together with midiPlayer.playstate (2 while playing, 3 after a stop), gate which button actions
 * are allowed. The wake lock, orientation listener and recording are tied to the resume/pause
 * lifecycle.
 */
package com.lorritix.piano.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.view.ViewPager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.callback.ResponseListener;
import com.lorritix.piano.db.BookDao;
import com.lorritix.piano.db.UserSession;
import com.lorritix.piano.db.UserStore;
import com.lorritix.piano.download.DownloadTask;
import com.lorritix.piano.midifile.MidiEventListener;
import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.musicxml.draw.MeasureSymbol;
import com.lorritix.piano.net.ConfigRequest2;
import com.lorritix.piano.ui.ActivityHelper;
import com.lorritix.piano.ui.ConnectPromptDialog;
import com.lorritix.piano.ui.ConnectedDeviceDialog;
import com.lorritix.piano.ui.LoadingDialog;
import com.lorritix.piano.ui.Metronome;
import com.lorritix.piano.ui.MoreMenuDialog;
import com.lorritix.piano.ui.RecordManager;
import com.lorritix.piano.ui.SoundfontLoader;
import com.lorritix.piano.usb.USBManager;
import com.lorritix.piano.usb.UsbNote;
import com.lorritix.piano.usb.UsbNoteContrast;
import com.lorritix.piano.util.RecordController;
import com.lorritix.piano.util.ScreenHelper;
import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.piano.views.KeyboardView;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class YamahaStaveActivity extends MyBaseActivity implements OnClickListener {

	Context context;
	ViewPager viewPager;
	MusicScore musicScore;
	private String musicScoreName;
	String musicScoreId;
	String bookId;
	String accountId;
	float tempoScale = 1;
	MidiPlayer midiPlayer;
	Stave stave;
	MidiEventListener midiEventListener;
	Metronome scrollTimer;
	/**
	 * The default of 1000000 is replaced in onCreate by the MIDI file's tempo before initAudio
	 * turns it into beats per minute.
	 */
	float tempo = 1000000; // 每拍微秒数
	/**
	 * True while MIDI playback is not running; back press, recording, playback and the practice
	 * switch all do nothing while it is false.
	 */
	boolean stopped = true;
	LoadingDialog dialog;
	private RecordManager recorder;
	RecordController recordHelper;
	USBManager usbManager;
	ActivityHelper audioPlayer;
	Animation shrinkAnimation;
	int recordSeconds = 0;
	boolean recording = false;
	boolean recordPaused = false;
	private OrientationListener orientationListener;
	private boolean receiverRegistered = false;

	private SoundfontLoader soundfontLoader;
	private String soundfontDir = PianoApp.appDir + "soundfont/";
	private String soundfontKey = "sf";

	private final int msgNoteOn = 100;
	private final int msgNoteOff = 101;
	private final int msgKeyDown = 200;
	private final int msgKeyUp = 300;
	private final int msgPedal = 400;
	private final int msgTempo = 500;
	private final int msgSeek = 600;
	private final int msgStop = 700;
	private final int msgPlay = 3000;
	private final int msgRecord = 3001;
	private final int msgConnect = 3002;
	private final int msgUnknown = 3003;

	boolean usbEnabled = true;

	KeyboardView keyboardView;
	/**
	 * Keyed by string and emptied whenever playback starts from the very beginning (Stave.playTime
	 * near 0).
	 */
	HashMap<String, UsbNote> pressedNotesOn;
	HashMap<String, UsbNote> pressedNotesOff;
	HashMap<String, String> keyTypes = new HashMap<String, String>();
	/**
	 * Metronome, USBManager, ConfigRequest2, MoreMenuDialog and MeasureSymbol all post to this
	 * same handler.
	 */
	Handler handler = new StaveHandler(this);
	int scrollPosition = 0;
	/**
	 * Set only by onPianoConnected; practice mode cannot be entered until it is true.
	 */
	boolean pianoConnected = false;
	private WakeLock wakeLock;

	private ImageButton backButton;
	ImageButton recordButton;
	ImageButton pianoSwitchButton;
	ImageButton midiPlayButton;
	ImageButton connectStateButton;
	private ImageButton moreButton;
	ImageView startNumView;
	TextView recordTimeText;
	boolean practiceMode = false;
	private boolean soundfontLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed rather than rebuilt, so none of the fields below are set
		// for it.
		if (savedInstanceState != null) {
			this.finish();
		} else {
			this.setContentView(R.layout.activity_yamaha_stave);
			// Holds the screen in whichever portrait direction it starts in; a landscape rotation
			// leaves the requested orientation unchanged.
			int screenOrientation = this.getWindowManager().getDefaultDisplay()
					.getRotation();
			if (screenOrientation == Surface.ROTATION_0) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
			} else if (screenOrientation == Surface.ROTATION_180) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // 倒置竖屏
			}
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// Released in onPause and onDestroy, and taken again in onResume.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "YamahaStaveActivity");
			wakeLock.acquire();
			new ScreenHelper().apply();
			this.context = this;
			orientationListener = new OrientationListener(context);
			// A missing intent or score id leaves the ids empty so the check below closes the
			// activity.
			if ((getIntent() == null)
					|| (getIntent().getStringExtra("musicScoreId") == null)) {
				musicScoreId = "";
				musicScoreName = "";
				bookId = "";
			} else {
				musicScoreId = getIntent().getStringExtra("musicScoreId");
				musicScoreName = getIntent().getStringExtra("musicScoreName");
				bookId = getIntent().getStringExtra("bookId");
				accountId = getIntent().getStringExtra("accountid");
			}
			if ((musicScoreId == null) || ("".equals(musicScoreId))) {
				Toast.makeText(context, "文件打开失败!", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				BookDao bookSql = new BookDao();
				// The intent's account id only picks the source: without one PianoApp.userId is
				// used, otherwise the session's user id replaces it.
				if (accountId == null || "".equals(accountId))
					accountId = PianoApp.userId;
				else
					accountId = UserSession.getInstance().getUserId();
				List<MusicScore> list = bookSql.query(accountId, 2, bookId);
				bookSql.close();
				// The first record returned for this book becomes the score; no results closes the
				// activity.
				if ((list == null) || (list.size() <= 0)) {
					Toast.makeText(context, "曲谱信息获取失败！", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					musicScore = list.get(0);

					viewPager = ((ViewPager) findViewById(R.id.ViewPagerHome));
					audioPlayer = new ActivityHelper();
					audioPlayer.setEnabled(false);
					audioPlayer.attach(this.context);
					stave = new Stave(this.getApplication());
					stave.needContrast(true);
					// The stave loads on its own thread while the rest of setup continues.
					new Thread(new StaveLoadTask(this)).start();
					// Path is basePath + dirName + "/" + bookId + "/" + musicScoreId + ".mid".
					midiPlayer = new MidiPlayer(this, musicScore.basePath
							+ musicScore.dirName + "/" + musicScore.bookId + "/"
							+ musicScoreId + ".mid");
					tempo = midiPlayer.miditempo * tempoScale;
					
					// The cast applies to tempo before the integer multiply, e.g. tempo 500000
					// gives delayTime 96000000/256000 = 375 and lastTime 50000000/256000 = 195;
					// the products fit in an int only for tempos below about 11.18 million.
					UsbNoteContrast.delayTime = (int)tempo*192/256000;
					UsbNoteContrast.lastTime = (int)tempo*100/256000;
					
					// initView must run first: initAudio hands recordButton to RecordController
					// and its soundfont failure path uses midiPlayButton, and bindClickListeners
					// needs every button.
					initView();
					initAudio();
					bindClickListeners();
					registerReceiver(closeDialogReceiver, new IntentFilter(
							"android.intent.action.CLOSE_SYSTEM_DIALOGS"));
					// Lets onDestroy unregister only when registration actually happened.
					receiverRegistered = true;
					recorder = new RecordManager(this.context, musicScoreName,
							musicScore.bookId, musicScoreId, true);
					ConfigRequest2 loadConfig = new ConfigRequest2(context,
							handler);
					loadConfig.request(1, 1, "4");
				}
			}
		}
	}

	class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Only angles strictly between 170 and 190 switch to reverse portrait, and 0 to 9 or
			// 351 to 359 switch to portrait, e.g. 185 reverses, 5 restores and 90 changes nothing.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			if (orientation <= 350
					&& orientation >= 10) {
				if ((orientation <= 80 || orientation >= 100)
						&& (orientation > 170 && orientation < 190)) {// 设备倒置时设为倒置竖屏
					setReversePortrait();
				}
			} else {// 设备接近正立时设为竖屏
				setPortrait();
			}
		}
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		recordButton = (ImageButton) findViewById(R.id.staveRecord);
		pianoSwitchButton = (ImageButton) findViewById(R.id.pianoSwitch);
		midiPlayButton = (ImageButton) findViewById(R.id.midiPlay);
		moreButton = (ImageButton) findViewById(R.id.more);
		startNumView = (ImageView) findViewById(R.id.startNum);
		connectStateButton = (ImageButton) findViewById(R.id.iv_connect_state);
		recordTimeText = (TextView) findViewById(R.id.recordTime);
	}

	private void initAudio() {
		shrinkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.shrink_from_centre);
		// The last argument is beats per minute, 60000000 divided by microseconds per beat, e.g.
		// tempo 500000 gives 120.
		scrollTimer = new Metronome(context, handler, 300,
				(int) (60000000/tempo));
		if (usbEnabled) {
			usbManager = new USBManager();
			usbManager.onCreate(context, handler);
			pressedNotesOn = new HashMap<String, UsbNote>();
			pressedNotesOff = new HashMap<String, UsbNote>();
		}
		// Static play position; resetting it makes the next play start from the top and clear the
		// pressed-note maps.
		Stave.playTime = 0;
		soundfontLoader = new SoundfontLoader(context, musicScore, soundfontKey);
		loadSoundfont();
		String[] bookIds = UserStore.getInstance().bookIds;
		if (bookIds != null) {
			for (int i = 0; i < bookIds.length; i++) {
				if (bookIds[i].equals(musicScore.bookId)) {
				}
			}
		}
		// Receives recordButton so it can change the record icon itself.
		recordHelper = new RecordController(context, 0, musicScoreName,
				musicScore.bookId, musicScoreId, recordButton);
	}

	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		pianoSwitchButton.setOnClickListener(this);
		midiPlayButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		connectStateButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Each resource is released only if it was created, since onCreate can finish before
		// creating them.
		if (receiverRegistered)
			unregisterReceiver(closeDialogReceiver);
		if (usbManager != null)
			usbManager.onDestroy();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	public void setPortrait() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
	}

	public void setReversePortrait() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	}

	@Override
	protected void onStop() {
		// Stops the metronome and clears the recording flag; the recording itself was already
		// saved or discarded in onPause.
		scrollTimer.running = false;
		scrollTimer.enabled = false;
		recording = false;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already holds the lock, so a new one is only acquired after onPause has
		// cleared it.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "YamahaStaveActivity");
			wakeLock.acquire();
		}
		// Listens only while in the foreground; onPause disables it.
		orientationListener.enable();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		orientationListener.disable();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		// Leaving mid-recording keeps takes of 10 seconds or more and discards shorter ones, e.g.
		// 9 seconds is dropped.
		if (recording) {
			recording = false;
			recordTimeText.setVisibility(View.GONE);
			if (recordSeconds >= 10) {
				recordHelper.save(TimeFormatter.format(recordSeconds + ""));
			} else {
				recordTimeText.setVisibility(View.GONE);
				recordHelper.discard();
				recordButton.setImageResource(R.drawable.stave_record);
			}
			recordSeconds = 0;
		}
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	final void startAsyncLoad() {
		// AsyncLoadTask runs on a new thread so the UI thread is not blocked.
		Thread thread = new Thread(new AsyncLoadTask(this));
		thread.start();
	}

	BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

	@Override
	public void onBackPressed() {
		// Back is ignored while MIDI is playing.
		if (!stopped)
			return;
		// While recording, back only ends the take (saved at 10 seconds or more); a second press
		// leaves.
		if (recording) {
			recording = false;
			recordTimeText.setVisibility(View.GONE);
			if (recordSeconds >= 10) {
				recordHelper.save(TimeFormatter.format(recordSeconds + ""));
			} else {
				recordHelper.discard();
				recordButton.setImageResource(R.drawable.stave_record);
				Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT).show();
			}
			recordSeconds = 0;
		} else {
			super.onBackPressed();

			// 返回上一层，播放停止，并且释放播放源
			if (midiPlayer != null) {
				midiPlayer.release();
			}
			midiPlayer.playstate = 3;
			midiPlayer.stopSound();
			// Flag read elsewhere after leaving this screen.
			PianoApp.restartRequired = true;
		}
	}

	/**
	 * Returns the first entry listFiles reports in the soundfont folder, or null when it is empty
	 * or missing; a missing folder is created for the next download.
	 */
	public File findSoundfontFile() {
		File source = null;
		File file = new File(soundfontDir);
		if (file.exists()) {
			if (file.listFiles() != null && file.listFiles().length > 0)
				source = file.listFiles()[0];
		} else
			file.mkdirs();
		return source;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.more:
			MoreMenuListener moreMenuListener = new MoreMenuListener(this,
					intent);
			new MoreMenuDialog(context, moreMenuListener, handler).display();
			break;

		case R.id.staveRecord: {
			MobclickAgent.onEvent(context, "StaveDetail", "staveRecord");
			if (stopped) {
				// A paused recording that is no longer running ignores the button.
				if (recording || recordPaused) {
					if (recording) {
						recording = false;
						recordTimeText.setVisibility(View.GONE);
						recordButton.setImageResource(R.drawable.stave_record);
						if (recordSeconds >= 10) {
							recordHelper.save(TimeFormatter.format(recordSeconds
									+ ""));
						} else {
							recordHelper.discard();
							Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT)
									.show();
						}
						recordSeconds = 0;
					}
				} else {
					// Playback is stopped before recording so MIDI sound does not mix into the
					// take.
					if (midiPlayer.playstate == 2) {
						midiPlayer.playstate = 3;
						midiPlayer.stopSound();
						if (scrollTimer.running)
							scrollTimer.running = false;
					}
					recorder.prepare();
					// usbCallback receives the recorder's responses.
					recorder.start(usbCallback);
				}
			}
		}
			break;

		case R.id.midiPlay: {
			if (stopped && !recording) {
				MobclickAgent.onEvent(context, "StaveDetail", "midiPlay");
				// Without a loaded soundfont the press only retries loading and does not start
				// playback.
				if (!this.soundfontLoaded) {
					loadSoundfont();
					stopped = true;
					return;
				}
				if (midiPlayer.playstate != 2) {
					if (scrollTimer.running)
						scrollTimer.running = false;
					stopped = false;
					midiPlayButton.setBackgroundResource(R.drawable.midi_pause);
					midiPlayer.playstate = 2;
					// Starting from the very beginning resets the note comparison and the
					// pressed-note maps; resuming mid-score keeps them.
					if (Stave.playTime < .001){
						UsbNoteContrast.reset(this.stave);
						pressedNotesOn.clear();
						pressedNotesOff.clear();
					}
					// PlayThread drives playback off the UI thread.
					Thread thread = new Thread(new PlayThread(this));
					thread.start();
				} else {
					midiPlayButton.setBackgroundResource(R.drawable.midi_play);
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();
					stopped = true;
				}
			}
		}
			break;

		case R.id.iv_connect_state:
			if (pianoConnected) {
				String deviceName = "";
				if (usbManager != null) {
					deviceName = usbManager.getDeviceName();
				}
				ConnectedDeviceDialog connectDialog = new ConnectedDeviceDialog(
						context, deviceName);
				connectDialog.display();
			} else {
				new ConnectPromptDialog(context).display();
			}
			break;

		case R.id.pianoSwitch:

			if (stopped && !recording) {
				// Leaving practice mode re-enables touch on the stave and resets the note
				// comparison.
				if (practiceMode) {
					pianoSwitchButton.setBackgroundResource(R.drawable.piano_on);
					practiceMode = false;
					Toast.makeText(context, "进入曲谱欣赏模式", Toast.LENGTH_SHORT).show();
					UsbNoteContrast.reset(stave);
					stave.setTouch(true);
					if (usbManager != null)
						usbManager.removePiano = false;
				} else {
					// Entering practice mode needs a connected piano, otherwise a connect prompt
					// is shown.
					if (pianoConnected) {
						pianoSwitchButton
								.setBackgroundResource(R.drawable.piano_off);
						practiceMode = true;
						Toast.makeText(context, "进入电钢练习模式", Toast.LENGTH_SHORT)
								.show();
						stave.setTouch(false);
						if (midiPlayer.playstate == 2) {
							midiPlayButton
									.setBackgroundResource(R.drawable.midi_play);
							midiPlayer.playstate = 3;
							midiPlayer.stopSound();
						}
						// Practice always restarts at position 0 with the highlight redrawn there.
						Stave.playTime = 0;
						MeasureSymbol.drawRectStaff(handler, 0, 0, 1.0F);
						if (usbManager != null) {
							usbManager.removePiano = true;
						}
					} else {
						new ConnectPromptDialog(context).display();
					}
				}
			}
			break;
		}
	}

	private void loadSoundfont() {
		File file = findSoundfontFile();
		java.util.List<DownloadTask> lisTasks = DownloadTask.taskMap
				.get(soundfontKey);
		// No file on disk starts the loader; an existing file whose latest task under the same key
		// is still downloading makes the loader reset and start again instead of using it.
		if (file == null) {
			soundfontLoader.start();
		} else {
			if (lisTasks != null && lisTasks.size() > 0
					&& lisTasks.get(lisTasks.size() - 1).downloading) {
				soundfontLoader.reset();
				soundfontLoader.start();
			} else {
				midiPlayer.setSoundfont(file);
				// A failed init deletes every file in the folder so the next call finds none and
				// starts the loader; soundfontLoaded becomes true only on success.
				if (!midiPlayer.initSoundfont()) {
					File f = new File(soundfontDir);
					File[] files = f.listFiles();
					int count = files.length;
					for (int i = 0; i < count; i++) {
						files[i].delete();
					}
					Toast.makeText(context, "载入音色库失败请重新下载！",
							Toast.LENGTH_SHORT).show();
					midiPlayButton.setBackgroundResource(R.drawable.midi_play);
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();
					stopped = true;
				} else
					this.soundfontLoaded = true;
			}
		}
	}

	/**
	 * Marks the piano as connected and routes player events through a MidiEventHandler with sound
	 * enabled.
	 */
	final void onPianoConnected() {
		pianoConnected = true;
		connectStateButton.setBackgroundResource(R.drawable.connected_state);
		midiEventListener = new MidiEventHandler(this);
		if (midiPlayer != null) {
			midiPlayer.setOnSound(true);
			midiPlayer.setEventListen(midiEventListener);
		}
	}
	
	/**
	 * Response listener passed to recorder.start when a recording begins.
	 */
	private ResponseListener usbCallback = new UsbCallbackImpl(this);
}
