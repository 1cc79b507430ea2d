package com.lorritix.piano.activity.book;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.request.SearchRequest;
import com.lorritix.piano.zxing.camera.CameraManager;
import com.lorritix.piano.zxing.capture.CaptureManager;
import com.lorritix.piano.zxing.capture.InactivityTimer;
import com.lorritix.piano.zxing.view.ViewfinderView;
import com.lorritix.pianostave.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback {

	private static final String TAG = MipcaActivityCapture.class.getSimpleName();
	private CaptureManager captureManager;
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ViewfinderView viewfinderView;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	String bookId;
	/**
	 * Receives the result of the SearchRequest sent from handleDecode.
	 */
	private Handler handler = new CaptureResultHandler(this);
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		bookId=getIntent().getStringExtra("bookId");
		((Button)  findViewById(R.id.button_back)).setOnClickListener(new CaptureBackClickListener(this));

		// Stays false until surfaceCreated runs; onResume uses it to choose between opening the
		// camera now or waiting for the callback.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface survives a pause only when it was not destroyed, so the camera can be
		// reopened straight away; otherwise surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push-buffer type is needed for camera preview on older platforms, hence the
			// deprecation suppression.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume and passed as-is to CaptureManager when it is next created.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beep plays only in normal ringer mode; silent and vibrate modes keep playBeep false, so
		// no player is built.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
		// Dropping the manager here makes initCamera build a fresh one on the next resume, after
		// the camera is reopened.
		if (captureManager != null) {
			captureManager.quit();
			captureManager = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		Log.e(TAG, "handleDecode");
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// Empty decoded text only shows a toast; any other text is sent to the server with the
		// session user, token and the bookId from the intent.
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			UserSession session=UserSession.getInstance();
			new SearchRequest(this,handler).search(resultString, session.getUserId(), session.getToken(), bookId);
		}
	}

	/**
	 * 初始化摄像头
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.e(TAG, "initCamera");
		// If the camera cannot be opened, no CaptureManager is created and getHandler returns
		// null.
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureManager == null) {
			captureManager = new CaptureManager(MipcaActivityCapture.this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera once per surface; surfaceDestroyed clears the flag for the next one.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * The CaptureManager itself serves as the decode handler, so this is null while the camera is
	 * closed.
	 */
	public Handler getHandler() {
		return captureManager;
	}

	public void drawViewfinder() {
		viewfinderView.clearResult();
	}

	private void initBeepSound() {
		Log.e(TAG, "initBeepSound");
		// Built once and only when the beep is allowed; an IOException leaves mediaPlayer null,
		// and playback is then skipped.
		if (playBeep && mediaPlayer == null) {
			// Volume keys adjust the music stream, the same stream the beep uses.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Both channels at 10% of full volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed");
		// Releases the capture loop, camera and inactivity timer before finishing, ahead of
		// onPause.
		if (captureManager != null) {
			captureManager.quit();
			captureManager = null;
		}
		CameraManager.get().closeCamera();
        inactivityTimer.shutdown();
		finish();
	}

}
