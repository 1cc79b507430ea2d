/*
 * Records audio through RecordController, with a start/stop button, a time label and a close
 * button. onCreate wires the buttons to StartClickListener and CloseClickListener3 and creates a
 * RecordHandler2 and a RecordRunnable. The isRunning and isStopped flags are package-visible state
 * that the lifecycle methods read and flip. Leaving the screen through onPause or the back key
 * ends an active take: takes under 5 seconds or over 660 seconds are discarded, and anything in
 * between is saved under the time label's text.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.util.RecordController;
import com.lorritix.pianostave.R;

public class RecordActivity extends BaseActivity {
	
	/**
	 * Cleared by onPause, onRestart and the back key; onCreate sets it to true.
	 */
	boolean isRunning;
	/**
	 * True while no take is in progress; the save-and-stop block in onPause runs only when it is
	 * false.
	 */
	boolean isStopped;
	
	Handler handler;
	
	TextView timeText;
	/**
	 * Length of the current take in seconds, checked against the 5 second minimum and the 660
	 * second maximum when a take is ended.
	 */
	float recordSeconds;
	ImageView waveImage;
	ImageView startButton;
	
	int tick = 0;
	
	private MediaPlayer player = null;
	private ImageButton closeButton;
	
	/**
	 * 655 + 5 = 660, the same upper limit that the end-of-take checks compare recordSeconds
	 * against.
	 */
	int maxDuration = 655 + 5;
	boolean isPlaying = false;
	
	Context context;
	Window window;
	
	RecordController recordController;
	
	RecordRunnable recordRunnable;
	MediaRecorder recorder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		
		window = getWindow();
		context = this;
		closeButton = (ImageButton)findViewById(R.id.close);
		timeText = (TextView) findViewById(R.id.textView1);//时间的TextView
		waveImage = (ImageView) findViewById(R.id.imageView123);
		startButton = (ImageView) findViewById(R.id.start);//开始/结束的按钮
	    recordController = new RecordController(context,1,"",startButton);
		
	    
	    closeButton.setOnClickListener(new CloseClickListener3(this));
		isRunning = true;//线程是否是运行状态
		isStopped = true;//录音是否是停止状态
		
		//开始录音
		startButton.setOnClickListener(new StartClickListener(this));
		
		handler = new Handler();
		recordRunnable = new RecordRunnable();
		isRunning = true;
		handler = new RecordHandler2(this);
	}

	/**
	 * Each run starts a new RecordThread that is handed this runnable.
	 */
	class RecordRunnable implements Runnable
	{
		@Override
		public void run() {
			RecordThread recordTask = new RecordThread(this);
			recordTask.start();
		}
	}
	
	@Override
	protected void onPause() {
		
		//关闭当前线程
		isRunning = false;
		//清除屏幕常亮
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		if(isStopped == false) {
			//将开关状态设置为停止录音
			startButton.setImageResource(R.drawable.recordsss_start);
			// For example, 3 seconds shows the too-short toast and resets the label, 0 resets it
			// without a toast, 700 is dropped, and 120 is saved under the label's current text
			// before the label and the counter are reset.
			if(recordSeconds < 5) {
				if(recordSeconds > 0) {
					Toast.makeText(context, "时间太短", Toast.LENGTH_SHORT).show();
				}
				timeText.setText("00:00");
			} else if(recordSeconds > 660.0f) {
				timeText.setText("00:00");
			} else {
				String recordName = timeText.getText().toString();
				recordController.saveRecording(recordName);
				recordSeconds = 0.0f;
				timeText.setText("00:00");
			}
			//将开关状态切换为结束录音
			isRunning = false;
			isStopped = true;
			
			// For a kept take, saveRecording has already run with the label text, so the
			// controller is stopped only after the name has been read.
			recordController.stopRecording();
		}
		
		super.onPause();
	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键
			// Stops and releases the MediaRecorder held in this field, if there is one, before the
			// shared end-of-take logic runs.
			if(recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			isRunning = false;
			// Because isStopped is set to false just before the check, the back key always runs
			// the end-of-take block, even when no take was started.
			isStopped = false;
			
			if(isStopped == false) {
				//将开关状态设置为停止录音
				startButton.setImageResource(R.drawable.recordsss_start);
				if(recordSeconds < 5) {
					if(recordSeconds != 0) {
						Toast.makeText(context, "时间太短", Toast.LENGTH_SHORT).show();
					}
					timeText.setText("00:00");
				} else if(recordSeconds > 660.0f) {
					timeText.setText("00:00");
				} else {
					String recordName = timeText.getText().toString();
					recordController.saveRecording(recordName);
					recordSeconds = 0.0f;
					timeText.setText("00:00");
				}
				//将开关状态切换为结束录音
				isRunning = false;
				isStopped = true;
				
				recordController.stopRecording();
			}
			
			Thread.currentThread();
		}

		// Returning the super result keeps the default back-key handling after the take has been
		// ended.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		// Clears isRunning when the activity comes back from the stopped state.
		isRunning = false;
		super.onRestart();
	}
	
	
	@Override
	protected void onResume() {
		// 隐藏输入法
		super.onResume();
		// peekDecorView returns null until the window has a decor view, so the keyboard is hidden
		// only once one exists.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void initView() {
		
	}
	
}
