package com.lorritix.piano.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.util.RecordController;
import com.lorritix.pianostave.R;

/**
 * Recording screen. idle is true when no take is in progress, so the start button's next tap
 * begins one. A bright-screen wake lock is held while the screen is in the foreground; it is
 * released in onPause and taken again in onResume.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private PowerManager.WakeLock wakeLock; // 屏幕唤醒，唤醒后在退出才释放该对象
	private TextView stateText;
	private ImageView startButton;
	TextView progressText;
	ProgressBar progressBar;

	boolean recording;

	float recordSeconds;
	private boolean idle; // 标识录制结束的标志

	/**
	 * main controller for all actions
	 */
	RecordController recorder;

	/**
	 * recording thread, for timer only
	 */
	private RecordTimerRunnable timerTask;
	private ImageView animationView;
	private ImageButton closeButton;

	/**
	 * handler that runs the recording timer
	 */
	Handler handler = new RecordHandler(this);

	class RecordTimerRunnable implements Runnable {

		@Override
		public void run() {

			new TimerThread(this).start();
		}
	}

	/**
	 * 用于定时刷新音量动画
	 */
	private final Handler uiHandler = new Handler();
	private Runnable animationUpdater = new AnimationRunnable(this);
	/**
	 * 音量缩放系数：音量值除以该数后，大于1时取20*log10()，
	 * 再按每4分一档选择音量动画帧，否则使用第一帧。
	 */
	private int amplitudeScale = 600;
	private int animationDelay = 100; // 录制动画延迟时间
	private boolean running;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_new);
		context = this;
		// 录制时保持屏幕常亮
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired here, released in onPause and taken again in onResume, so the screen stays on
		// while the activity is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"RecordActivity");
		wakeLock.acquire();

		initView();
		setRecordingState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化一次
		timerTask = new RecordTimerRunnable();
		recordSeconds = 0;
		setRecordingState();
		// A new lock is built only when the field is null, so the lock already taken in onCreate
		// is not acquired twice.
		if (wakeLock == null) {

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
					"RecordActivity");
			wakeLock.acquire();
		}

	}


	@Override
	public void initView() {
		animationView = (ImageView)findViewById(R.id.animation);
		progressText = (TextView)findViewById(R.id.progressTextView);
		stateText = (TextView)findViewById(R.id.stateTextView);
		startButton = (ImageView)findViewById(R.id.start);
		progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		recorder = new RecordController(context, 1, "",
				startButton);
		closeButton = (ImageButton)findViewById(R.id.close);
		startButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

	}

	/**
	 * 首先，切换默认录制状态
	 */
	private void setRecordingState() {
		recording = true;
		idle = true;	
	}

	// 录制模式
	int mode = 1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			// A tap starts a take only if startRecording returns true; otherwise the state and
			// button are left unchanged.
			if (idle) {
				if (recorder.startRecording()) {
					startButton.setImageResource(R.drawable.record_stop_btn);
					stateText.setText("结束录制");
					// The timer runnable is posted only while running is false.
					if (!running) {
						handler.post(timerTask);
					}
					recording = true;
					recordSeconds = 0;
					idle = false;
					updateSoundEffect();
				}
			} else {
				// A take needs at least 10 seconds; a shorter one only shows a toast and recording
				// continues. Over 300 seconds the stop label is fixed at "05:00"; otherwise the
				// displayed progress text is passed.
				if (recordSeconds < 10f) {
					Toast.makeText(context, "时间太短,录制时间不能少于10秒！", Toast.LENGTH_SHORT).show();
				}else if (recordSeconds > 300f) {
					recorder.stopRecording("05:00");
					recordSeconds = 0;
					progressText.setText("00:00");
					recording = false;
					idle = true;
					this.finish();
				} else {
					recorder.stopRecording(progressText.getText().toString());
					recordSeconds = 0;
					progressText.setText("00:00");
					recording = false;
					idle = true;
					this.finish();
				}
		
			}
			break;
		case R.id.close:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Set current state to idle so that the recorded files are saved by
	 * recorder
	 */
	@Override
	public void onBackPressed() {
		// 如果没有录制完成
		// 默认值是true
		if (!idle) {
			// Under 10 seconds the take is cancelled and the screen stays open in the start state.
			// From 10 seconds on, the take is saved and the activity finishes.
			if (recordSeconds<10f) {
				Toast.makeText(context, "时间太短,录制时间不能少于10秒！", Toast.LENGTH_SHORT).show();
				startButton.setImageResource(R.drawable.recordsss_start);
				stateText.setText("开始录制");
				recordSeconds = 0;
				progressText.setText("00:00");
				recorder.cancelRecording();
			}else if (recordSeconds > 300f) {
					progressText.setText("00:00");
					progressBar.setProgress(0);
					recorder.stopRecording("05:00");
					recordSeconds = 0;
					this.finish();
				} else {
					recorder.stopRecording(progressText.getText().toString());
					recordSeconds = 0;
					progressBar.setProgress(0);
					progressText.setText("00:00");
					this.finish();
				}
			recording = false;
			idle = true;
			
		}else {
			this.finish();
		}
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		// 进入暂停状态
		recording = false;
		idle = false;
		// 如果没有点击结束录制
		if (!idle) {
			startButton.setImageResource(R.drawable.recordsss_start);
			stateText.setText("开始录制");
			if (recordSeconds < 10f) {
				if (recordSeconds!=0) {
					
				}
				
				progressText.setText("00:00");
				progressBar.setProgress(0);
				
			} else if (recordSeconds > 300f) {
					progressText.setText("00:00");
					progressBar.setProgress(0);
					recorder.stopRecording("05:00");
					recordSeconds = 0;
					this.finish();
				} else {
					recorder.stopRecording(progressText.getText().toString());
					recordSeconds = 0;
					progressBar.setProgress(0);
					progressText.setText("00:00");
					this.finish();
				}
			recording = false;
			idle = true;
			recorder.cancelRecording();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling after release keeps the lock from being released twice.
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	

	/**
	 * 根据音量改变动画帧
	 */
	final void updateSoundEffect() {
		// Example: 6000 / 600 = 10, 20*log10(10) = 20, 20 / 4 = 5, so the sixth frame is shown.
		// Results of 0 or 1 after division map to 0 and the first frame. From 2 up to 15999,
		// 20*log10 of the quotient stays below 24, which keeps the bucket within 0..5. Any larger
		// bucket shows the sixth frame.
		int amplitude = RecordController.getAmplitude() / amplitudeScale;
		amplitude = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
		switch (amplitude / 4) {
		case 0:
			animationView.setImageResource(R.drawable.sound_effect_1);
			break;
		case 1:
			animationView.setImageResource(R.drawable.sound_effect_2);
			break;
		case 2:
			animationView.setImageResource(R.drawable.sound_effect_3);
			break;
		case 3:
			animationView.setImageResource(R.drawable.sound_effect_4);
			break;
		case 4:
			animationView.setImageResource(R.drawable.sound_effect_5);
			break;
		case 5:
			animationView.setImageResource(R.drawable.sound_effect_6);
			break;
		default:
			animationView.setImageResource(R.drawable.sound_effect_6);
			break;
		}
		// Each call queues animationUpdater again after animationDelay, which is 100 ms.
		uiHandler.postDelayed(animationUpdater, animationDelay);
	}
}
