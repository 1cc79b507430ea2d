/*
 * Scans a code with the camera and sends its text to the unlock service for the book bookId. Once
 * the preview surface exists, initCamera opens the camera and starts the preview, then asks for a
 * single preview frame. onPreviewFrame hands that frame to decode on a background thread, and a
 * frame with no code asks for another. A decoded code reaches handleDecode on the UI thread, which
 * beeps, vibrates and calls the service. The service's success or error callback then broadcasts
 * the result and closes the screen.
 */
package com.lorritix.pianostave.activity.book;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.fragment.book.YamahaBookFragment;
import com.lorritix.pianostave.iview.book.IUnlockYamahaBookView;
import com.lorritix.pianostave.service.book.UnlockYamahaBookService;
import com.lorritix.pianostave.service.book.impl.UnlockYamahaBookServiceImpl;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 扫描二维码
 * The scanned text unlocks the book bookId; the result goes to YamahaBookFragment as a
 * YAMAHAACTION broadcast with "code" 0 (unlocked) or -1 (refused).
 */
@EActivity(R.layout.activity_capture)
public class MipcaCaptureActivity extends BaseActivity implements
		SurfaceHolder.Callback, Camera.PreviewCallback, IUnlockYamahaBookView {

	private static final String TAG = MipcaCaptureActivity.class.getSimpleName();
	private Camera camera;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; onResume uses it to open the camera
	 * at once when the surface outlived the pause, or else to wait for surfaceCreated.
	 */
	private boolean hasSurface;
	private MediaPlayer mediaPlayer;
	/**
	 * Reset to true on each onResume, then turned off when the ringer mode is silent or vibrate.
	 */
	private boolean playBeep;
	private boolean vibrate;
	@ViewById
	SurfaceView preview_view;
	@Extra
	int bookId;
	@Bean(UnlockYamahaBookServiceImpl.class)
	UnlockYamahaBookService unlockYamahaBookService;
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the finished beep so the next start plays it from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@AfterViews
	@Override
	public void initView() {
		hasSurface = false;
		unlockYamahaBookService.init(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		SurfaceHolder surfaceHolder = preview_view.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Camera preview on older platforms needs a push-buffer surface; the camera opens
			// later, in surfaceCreated.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// A player is only made when playBeep is true and none exists yet, so later resumes reuse
		// the first one.
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e(TAG, "onPause");
		if (camera != null) {
			// The callback is cleared before release, and camera is set to null, so a frame
			// request from a decode still running finds no camera and does nothing.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 处理扫描结果
	 */
	@UiThread
	void handleDecode(Result result) {
		Log.e(TAG, "handleDecode");
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		// Empty decoded text only shows a toast and scans on; any other text is sent to the
		// server with the bookId from the intent.
		if (resultString.equals("")) {
			Toast.makeText(MipcaCaptureActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
			// The one-shot callback was used up by this frame, so scanning needs a new request.
			requestPreviewFrame();
		} else {
			showLoadDataProgressDialog();
			unlockYamahaBookService.unlockYamahaBook(bookId, resultString);
		}
	}

	/**
	 * 初始化摄像头
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.e(TAG, "initCamera");
		// If the camera cannot be opened, nothing is scanned.
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException ioe) {
			Toast.makeText(MipcaCaptureActivity.this, "Camera unavailable!",
					Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(MipcaCaptureActivity.this, "Camera unavailable!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Each setOneShotPreviewCallback delivers one frame, so the scan loops through
		// onPreviewFrame, decode and requestPreviewFrame until a code is found.
		requestPreviewFrame();
	}

	@UiThread
	void requestPreviewFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The size is read for each frame so the luminance source matches this buffer.
		decode(data, size.width, size.height);
	}

	/**
	 * Decodes one NV21 preview frame; a frame without a code asks for the next one.
	 */
	@Background
	void decode(byte[] data, int width, int height) {
		// The crop is the whole frame, from 0,0 at full width and height, and is not mirrored.
		// Only the leading luminance plane of the preview bytes is read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		try {
			handleDecode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))));
		} catch (NotFoundException e) {
			// No code in this frame, so the next one is asked for; scanning goes on until a code
			// is read or the activity pauses.
			requestPreviewFrame();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	private void initBeepSound() {
		Log.e(TAG, "initBeepSound");
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once the player has its source. On an IOException
				// mediaPlayer stays null, and the scan then only vibrates.
				file.close();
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
			// vibrate is set true on every resume, so each decode vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	@Click(R.id.button_back)
	public void button_backClick() {
		finish();
	}

	@UiThread
	@Override
	public void unlockYamahaBookSuccess(JSONObject result) {
		cancelLoadDataProgressDialog();
		sendUnlockResult(0);
	}

	@UiThread
	@Override
	public void unlockYamahaBookError(String message) {
		cancelLoadDataProgressDialog();
		alertMessage(message);
		// The error message is shown before the screen closes, because sendUnlockResult finishes
		// the activity.
		sendUnlockResult(-1);
	}

	private void sendUnlockResult(int code) {
		Intent intent = new Intent(YamahaBookFragment.YAMAHAACTION);
		intent.putExtra("code", code);
		sendBroadcast(intent);
		finish();
	}

}
