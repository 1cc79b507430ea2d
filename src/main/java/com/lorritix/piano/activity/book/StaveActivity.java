/*
 * Shows a music score screen that plays the score's MIDI file, runs a metronome, records the
 * user's playing, opens or downloads a lesson video, and toggles a favourite mark. onCreate reads
 * the score id, name and book id from the launching intent and loads the score record. It then
 * starts a background data thread, builds the MidiPlayer and wires the views. The flags idle and
 * recording, together with midiPlayer.playstate (set to 2 when playback starts and 3 when it
 * stops), are checked before buttons start playback, metronome, recording or video. A screen wake
 * lock is held between onCreate or onResume and onPause or onDestroy.
 */
package com.lorritix.piano.activity.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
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

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.activity.VideoPlayingActivity;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.BookDao;
import com.lorritix.piano.data.CollectionDatabase;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.data.UserStore;
import com.lorritix.piano.listener.IRecordListener;
import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.model.CollectionItem;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.net.ConfigRequest2;
import com.lorritix.piano.ui.ActivityHelper;
import com.lorritix.piano.ui.Metronome;
import com.lorritix.piano.ui.RecordManager;
import com.lorritix.piano.util.RecordController;
import com.lorritix.piano.util.ScreenHelper;
import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/*
 * 乐谱播放界面
 */
public class StaveActivity extends MyBaseActivity implements View.OnClickListener {
	Context context;// 上下文
	ViewPager viewPager;
	ActivityHelper videoHelper;
	private ImageButton backButton;// 返回按钮
	ImageButton recordButton;// 录制按钮
	private Button metronomeButton;// 节拍器按钮
	ImageButton midiPlayButton;// 播放按钮
	private ImageButton videoButton;// 视频播放按钮
	private ImageView collectionView;// 是否收藏
	com.lorritix.piano.views.KeyboardView staveView;
	/**
	 * Overwritten in onCreate with midiPlayer.miditempo times tempoRatio before setupControls
	 * reads it. The metronome rate is 60000000 / tempo, so this default of 1000000 would give 60.
	 */
	float tempo = 1000000;// 节拍时间
	/**
	 * Multiplier on the file's own tempo; 1 keeps the score at its original speed.
	 */
	float tempoRatio = 1;// 速度 ---默认速度（原谱速度）
	/**
	 * Set false when midiPlay starts the playback thread and true when onStop stops playback.
	 * While false, onBackPressed and the metronome, record, play and video buttons do nothing.
	 */
	boolean idle = true;// 是否空闲状态
	Metronome metronome;// 节拍器绘图类
	MidiPlayer midiPlayer;// 播放器
	Stave stave;// 五线谱绘图类
	ImageView startNumView;// 录制开始倒计时 图片
	TextView recordTimeView;// 录制时间
	/**
	 * When a recording ends, 10 or more seconds is saved under TimeFormatter.format of this value
	 * and fewer is discarded; it is reset to 0 after every stop.
	 */
	int recordedSeconds = 0;// 录音时间
	String musicScoreId;// 曲谱id
	MusicScore musicScore;// 曲谱信息类
	Animation shrinkAnimation;// 动画
	boolean recording = false;// 是否录制状态
	/**
	 * A record click starts a new recording only when both this and recording are false; while
	 * recording is true, the click ends the recording instead.
	 */
	boolean recordStarting = false;// 是否开始录制中
	RecordController recordController;// 录制
	com.lorritix.piano.ui.LoadingDialog progressDialog;
	private String musicScoreName;
	private String bookId;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Set only after registerReceiver succeeds, so onDestroy does not unregister a receiver that
	 * an early finish() in onCreate never registered.
	 */
	private boolean receiverRegistered = false;
	private RecordManager recordManager;

	private final int msgProgress = 100;
	private final int msgBeat = 101;
	private final int msgNoteOn = 200;
	private final int msgNoteOff = 300;
	private final int msgRecord = 400;
	private final int msgPlayEnd = 500;
	private final int msgVideo = 600;
	private final int msgScore = 700;

	/** 使用Handler处理事件 */
	Handler handler = new StaveHandler(this);

	BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver2(this);// 按home键监听
	private IRecordListener recordListener = new RecordStateListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity closes at once instead of rebuilding from saved state.
		if (savedInstanceState != null) {
			finish();
		} else {
			setContentView(R.layout.activity_stave);
			// The keep-screen-on flag and the wake lock both keep the display lit during practice;
			// the lock is dropped in onPause and taken again in onResume.
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕始终保持不会自动熄灭
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"StaveActivity");
			wakeLock.acquire();

			ScreenHelper screenHelper = new ScreenHelper();
			screenHelper.init();

			context = this;
			// A missing intent or score id leaves empty strings, which the check below turns into
			// a "file open failed" toast and finish().
			if (this.getIntent() == null
					|| this.getIntent().getStringExtra("musicScoreId") == null) {
				musicScoreId = "";
				musicScoreName = "";
				bookId = "";
			} else {
				// 乐谱ID
				musicScoreId = this.getIntent().getStringExtra("musicScoreId");
				musicScoreName = this.getIntent().getStringExtra(
						"musicScoreName");
				// 乐谱所属曲目
				bookId = this.getIntent().getStringExtra("bookId");
			}

			if (musicScoreId != null && !"".equals(musicScoreId)) {
				BookDao bookDao = new BookDao();
				List<MusicScore> musicList = bookDao.query(PianoApp.userId,
						2, bookId);
				bookDao.close();
				// A null or empty result ends the screen with a toast; otherwise the first entry
				// becomes the score for everything below.
				if (musicList == null || musicList.size() <= 0) {
					Toast.makeText(context, "曲谱信息获取失败！", Toast.LENGTH_SHORT)
							.show();
					finish();
				} else {
					musicScore = musicList.get(0);
					viewPager = (ViewPager) findViewById(R.id.ViewPagerHome);

					videoHelper = new ActivityHelper();
					videoHelper.setCancelable(false);
					videoHelper.init(context);

					// The Stave must exist before DataLoadTask starts, since the task receives
					// this activity and runs concurrently with the rest of onCreate.
					stave = new Stave(this.getApplication());
					Thread readThread = new Thread(new DataLoadTask(this));
					readThread.start();

					// 版本过低时清除五线谱的缓存文件
					try {
						String versionId = UserSession.getInstance().getStaveVersion();
						// A stored version of "" or below 20, for example "15", deletes the cached
						// file Stave.filePath + "sf", while "25" keeps it. A non-numeric version
						// throws, is swallowed, and skips the store below, so the check repeats on
						// the next open.
						if ("".equals(versionId) || Integer.parseInt(versionId) < 20) {
							File sfFile = new File(Stave.filePath + "sf");

							if (sfFile != null && sfFile.exists()) {
								sfFile.delete();
							}
						}
						UserSession.getInstance().setStaveVersion(
								AppSession.getInstance(context).getVersion());
					} catch (Exception e) {
					}

					// Path layout is basePath + category + "/" + bookId + "/" + id + ".mid"; the
					// video case in onClick uses the same layout with ".mp4".
					midiPlayer = new MidiPlayer(this, musicScore.basePath
							+ musicScore.category + "/" + musicScore.bookId + "/" + musicScoreId
							+ ".mid");
					// 当前按原始速度播放
					tempo = midiPlayer.miditempo * tempoRatio;

					initView();
					setupControls();
					bindClickListeners();
					registerReceiver(closeDialogReceiver, new IntentFilter(
							Intent.ACTION_CLOSE_SYSTEM_DIALOGS));// 过滤Home键广播
					receiverRegistered = true;
					recordManager = new RecordManager(context, musicScoreName,
							musicScore.bookId, musicScoreId, true);

					CollectionDatabase db = new CollectionDatabase();
					// 根据收藏记录设置界面上的收藏标志
					List<CollectionItem> collects = db.query(
							musicScore.bookId, musicScoreId);

					// Each returned item overwrites the icon, so the last item decides it; an
					// empty list leaves the layout's default icon.
					for (CollectionItem c : collects) {
						// 判断是否已经收藏，如果已经收藏，改变界面
						if (!c.musicScoreId.equals(musicScoreId)) {
							collectionView.setImageResource(R.drawable.music_detail_no_collect);
						} else {
							collectionView.setImageResource(R.drawable.music_detail_collect);
						}
					}
					// The result of this request is delivered to handler.
					ConfigRequest2 cr = new ConfigRequest2(
							context, handler);// 由handler处理请求结果
					cr.request(1, 1, "4");
				}
			} else {
				Toast.makeText(context, "文件打开失败!", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		recordButton = (ImageButton) findViewById(R.id.staveRecord);
		metronomeButton = (Button) findViewById(R.id.staveMetronome);
		midiPlayButton = (ImageButton) findViewById(R.id.midiPlay);
		videoButton = (ImageButton) findViewById(R.id.videoButton);
		startNumView = (ImageView) findViewById(R.id.startNum);
		recordTimeView = (TextView) findViewById(R.id.recordTime);
		collectionView = (ImageView) findViewById(R.id.collection);
	}

	private void setupControls() {
		shrinkAnimation = AnimationUtils.loadAnimation(context,
				R.anim.shrink_from_centre);
		// 初始化节拍器
		metronome = new Metronome(context, handler, 300,
				(int) (60000000F / tempo));
		// Stave.playTime is static, so it is reset here for each opened score.
		Stave.playTime = 0;

		// 设置视频是否可用
		String vert[] = UserStore.getInstance().videoBookIds;
		boolean isVert = false;
		if (vert != null)
			for (int i = 0; i < vert.length; i++) {
				if (vert[i].equals(musicScore.bookId))
					isVert = true;
			}

		if ("true".equals(musicScore.hasVideo) && isVert) {
			videoButton.setVisibility(View.VISIBLE);
		} else {
			videoButton.setVisibility(View.INVISIBLE);
		}

		recordController = new RecordController(context, 0,
				musicScoreName, musicScore.bookId, musicScoreId,
				recordButton);
	}

	private void bindClickListeners() {
		backButton.setOnClickListener((View.OnClickListener) this);
		recordButton.setOnClickListener((View.OnClickListener) this);
		metronomeButton.setOnClickListener((View.OnClickListener) this);
		midiPlayButton.setOnClickListener((View.OnClickListener) this);
		videoButton.setOnClickListener((View.OnClickListener) this);
		collectionView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if(receiverRegistered)
			unregisterReceiver(closeDialogReceiver);// 注销Home键广播
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Only an active playback (playstate 2) is stopped; the play icon is restored and idle is
		// set true so the buttons work again after returning.
		if (midiPlayer.playstate == 2) {
			midiPlayButton.setBackgroundResource(R.drawable.midi_play);
			midiPlayer.playstate = 3;
			midiPlayer.stopSound();
			idle = true;
		}

		metronome.ticking = false;
		metronome.running = false;
		// recording is only cleared here; saving or discarding was already done in onPause, which
		// Android calls before onStop.
		recording = false;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause nulls the lock, so this re-acquires it after a pause; on the first resume after
		// onCreate the lock is still held and this block is skipped.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"StaveActivity");
			wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		// Leaving the screen ends an active recording: 10 or more seconds is saved with its
		// formatted length, and anything shorter is discarded and the record icon reset.
		if (recording == true) {
			recording = false;
			recordTimeView.setVisibility(View.GONE);

			if (recordedSeconds >= 10) (
					// 录制时间不少于10秒
					recordController).save(
					TimeFormatter.format(""
							+ recordedSeconds));
			else {// 录制时间小于10秒
				recordTimeView.setVisibility(View.GONE);
				recordButton.setImageResource(R.drawable.stave_record);
				recordController.discard();// 删除所录
			}
			recordedSeconds = 0;
		}
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Runs StaveLoadTask on its own thread so the work stays off the UI thread.
	 */
	final void startLoading() {
		Thread startThread = new Thread(new StaveLoadTask(this));
		startThread.start();
	}

	// 销毁activity
	@Override
	public void onBackPressed() {

		// Back does nothing while playback has idle set false. While recording, one press only
		// ends the recording and a second press leaves. For example, 9 seconds is discarded with a
		// "too short" toast and 12 seconds is saved.
		if (idle) {// 空闲状态
			if (recording == true) {//录制状态
				recording = false;
				recordTimeView.setVisibility(View.GONE);

				if (recordedSeconds >= 10) {// 是否达到最短录制时间
					recordController.save(TimeFormatter.format("" + recordedSeconds));
					recordTimeView.setVisibility(View.GONE);
					recordButton.setImageResource(R.drawable.stave_record);
				} else {
					recordController.discard();
					recordButton.setImageResource(R.drawable.stave_record);
					Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT).show();
				}
				recordedSeconds = 0;
			} else {
				// After the activity finishes, the player is released and stopped, and
				// PianoApp.staveClosed is set.
				super.onBackPressed();
				if (midiPlayer != null)
					midiPlayer.release();//释放midiPlayer
				midiPlayer.playstate = 3;
				midiPlayer.stopSound();

				PianoApp.staveClosed = true;
			}
		}
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		// Only the video case fills this intent.
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.back:// 返回
			onBackPressed();
			break;
		case R.id.collection:// 收藏
			// Toggles the favourite: with no stored items it inserts the score and shows the
			// collected icon. Otherwise each item with this score id is deleted (icon shows not
			// collected) and each item with another id causes an insert.
			CollectionDatabase db = new CollectionDatabase();
			List<CollectionItem> collects = db.query(
					musicScore.bookId, musicScoreId);
			// 曲目信息
			CollectionItem newItem = new CollectionItem();
			newItem.bookId = musicScore.bookId;
			newItem.bookName = musicScore.bookName;
			newItem.bookImage = musicScore.bookImage;
			newItem.musicScoreId = musicScoreId;
			newItem.musicScoreName = musicScoreName;
			if (collects.size() > 0) {
				for (CollectionItem c : collects) {
					if (!c.musicScoreId.equals(musicScoreId)) {
						collectionView
								.setImageResource(R.drawable.music_detail_collect);
						db.insert(newItem);
					} else {
						collectionView
								.setImageResource(R.drawable.music_detail_no_collect);
						db.delete(musicScore.bookId, musicScoreId);
					}
				}
			} else { // 没有收藏任何曲目
				collectionView.setImageResource(R.drawable.music_detail_collect);
				db.insert(newItem);
			}
			break;
		case R.id.staveMetronome:// 节拍器按钮
			MobclickAgent.onEvent(context, "StaveDetail", "staveMetronome");
			// The metronome starts only when neither playback nor recording is active, and any
			// running MIDI playback is stopped first.
			if (idle == true && recording == false) {
				if (midiPlayer.playstate == 2) {
					midiPlayButton.setBackgroundResource(R.drawable.midi_play);
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();
				}

				metronome.start();// 开始绘图
			}
			break;
		case R.id.staveRecord:// 录制按钮
			// 用于录制歌曲
			MobclickAgent.onEvent(context, "StaveDetail", "staveRecord");
			if (idle == true) {
				// Starting a recording first stops MIDI playback and the metronome ticking. The
				// listener is attached to recordManager right after start().
				if (recording == false && recordStarting == false) {// 未录制，未开始计数
					if (midiPlayer.playstate == 2) {// 正在播放
						midiPlayer.playstate = 3;
						midiPlayer.stopSound();
						if (metronome.ticking) {
							metronome.ticking = false;
						}
					}
					recordManager.start();
					recordManager.setRecordListener(recordListener);
				} else {
					if (recording == true) {
						recording = false;
						recordTimeView.setVisibility(View.GONE);
						recordButton.setImageResource(R.drawable.stave_record);
						
						// Same 10-second rule as onPause and onBackPressed: for example, 10 saves
						// as TimeFormatter.format("10") and 9 discards with a toast.
						if (recordedSeconds >= 10) {
							recordController.save(TimeFormatter.format(""
								+ recordedSeconds));
							recordTimeView.setVisibility(View.GONE);
							recordButton.setImageResource(R.drawable.stave_record);
						
						} else {
							recordController.discard();
							recordButton.setImageResource(R.drawable.stave_record);
							Toast.makeText(context, "录音时间太短!", Toast.LENGTH_SHORT).show();
						}
						recordedSeconds = 0;
					}
				}
			}
			break;
			
		case R.id.midiPlay:
			if (idle == true && recording == false) {//空闲状态
				MobclickAgent.onEvent(context, "StaveDetail", "midiPlay");
				// This stop branch runs only if playstate is 2 while idle is still true. Starting
				// playback sets idle false, so this button ignores later clicks until idle is
				// restored.
				if (midiPlayer.playstate == 2) {
					midiPlayButton.setBackgroundResource(R.drawable.midi_play);
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();
					idle = true;
				} else {
					if (metronome.ticking) {
						metronome.ticking = false;
					}
					idle = false;
					midiPlayButton.setBackgroundResource(R.drawable.midi_pause);
					// playstate must be 2 before the thread starts, because MidiPlayTask is
					// launched with this activity and playstate is the shared playing flag.
					midiPlayer.playstate = 2;// 开启播放线程
					Thread playerThread = new Thread(new MidiPlayTask(this));
					playerThread.start();
				}
			}
			break;
		case R.id.videoButton:
			MobclickAgent.onEvent(context, "StaveDetail", "videoButton");
			if (idle == true && recording == false) {//空闲状态
				if (midiPlayer.playstate == 2) {
					midiPlayer.playstate = 3;
					midiPlayer.stopSound();

					if (metronome.ticking) {
						metronome.ticking = false;
					}
				}

				// If the .mp4 already exists beside the .mid, VideoPlayingActivity opens it by
				// path URI. Otherwise the non-cancelable helper dialog is shown while
				// VideoDownloadTask runs on a new thread.
				String mPath = musicScore.basePath
						+ musicScore.category + "/" + musicScore.bookId + "/"
						+ musicScoreId + ".mp4";
				File mFile = new File(mPath);
				//判断视频是否已经下载
				if (mFile.exists()) {
					mIntent.setClass(context, VideoPlayingActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					mIntent.setData(Uri.parse(mPath));
					startActivity(mIntent);

				} else {
					videoHelper.show(context, (View)null);
					Thread downThread = new Thread(new VideoDownloadTask(this));
					downThread.start();
				}
			}
			break;
		}
	}

}
