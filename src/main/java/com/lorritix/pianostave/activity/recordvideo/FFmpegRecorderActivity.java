/*
 * Runs one recording session over a portrait camera preview. surfaceCreated opens the camera, and
 * a tap on the start view hands the unlocked camera to a MediaRecorder and starts a ticker that
 * fires once a second. stopRecord can be reached from a tap, from the ticker's limit or from
 * onPause. It finalizes the file, passes its path, musicName and mm:ss length to
 * MediaRecorderManager, and finishes the activity. A non-null mediaRecorder is the shared sign
 * that a recording is running.
 */
package com.lorritix.pianostave.activity.recordvideo;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.recordvideo.MediaRecorderManager;
import com.lorritix.pianostave.utils.FileUtils;
import com.lorritix.pianostave.utils.LogUtils;

/**
 * Records a video with the camera and the microphone (MediaRecorder) into piano/song/temporary,
 * for 10 to 300 seconds, and hands it to SaveMediaActivity through MediaRecorderManager: index 2 a
 * free recording (extra BookName), index 3 one of a score (extras StaffName, BookID, StaffID).
 * Leaving the screen while recording keeps a recording of 10 seconds or more and drops a shorter one.
 */
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final int MIN_SECONDS = 10;
    private static final int MAX_SECONDS = 300;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private MediaRecorderManager manager;
    private String musicName;
    private String videoPath;
    private int seconds;
    private ImageView startImageView;
    private TextView progressTextView;
    private Handler handler = new Handler();
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Counts before showing, so the first tick reads 00:01; the 300th reads 05:00 and
            // stops the recording instead of rescheduling.
            seconds++;
            progressTextView.setText(getCount());
            if (seconds >= MAX_SECONDS) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg_recorder);
        // Keeps the display awake through a recording of up to five minutes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Index defaults to 2, a free recording; only 3 reads the score extras.
        int index = getIntentInt("index", 2);
        if (index == 3) {
            musicName = getIntentString("StaffName");
            manager = new MediaRecorderManager(this, index, musicName, getIntentString("BookID"), getIntentString("StaffID"));
        } else {
            musicName = getIntentString("BookName");
            manager = new MediaRecorderManager(this, index, musicName);
        }
        manager.createVideoFile();
        surfaceHolder = ((SurfaceView) findViewById(R.id.surfaceView)).getHolder();
        surfaceHolder.addCallback(this);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        startImageView = (ImageView) findViewById(R.id.start);
        startImageView.setOnClickListener(this);
        ((ImageButton) findViewById(R.id.close)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            onBackPressed();
        } else if (mediaRecorder == null) {
            startRecord();
        } else if (seconds < MIN_SECONDS) {
            alertMessage("时间太短,录制时间不能少于10秒！");
        } else {
            stopRecord();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Any failure while opening or previewing the camera shows the permission hint and closes
        // the screen.
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees for the portrait screen; setOrientationHint gives the
            // saved video the same turn.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.outException(e);
            alertMessage("请检查摄像头权限");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecord() {
        // Named by the start time in milliseconds, so a retry, or a new take after a deleted short
        // one, writes a fresh file.
        videoPath = PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/" + System.currentTimeMillis() + ".mp4";
        try {
            // MediaRecorder can only take the camera once it is unlocked; releaseRecorder locks it
            // again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            // Sources come before setProfile, which sets the format, encoders, size and bit rates;
            // setOutputFile and prepare must follow it, then start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.outException(e);
            alertMessage("请检查摄像头和录音权限");
            // Frees any half-built recorder and relocks the camera, leaving mediaRecorder null so
            // the next tap retries from scratch.
            releaseRecorder();
            return;
        }
        // Counting starts only once the recorder has really started.
        seconds = 0;
        progressTextView.setText(getCount());
        startImageView.setImageResource(R.mipmap.record_stop_btn);
        handler.postDelayed(ticker, 1000);
    }

    /**
     * Stops the recording and opens SaveMediaActivity with it.
     */
    private void stopRecord() {
        // The file is finalized before its path is handed on; getCount reports the seconds
        // reached.
        stopRecorder();
        manager.sendVideoName(videoPath, musicName, getCount());
        finish();
    }

    private void stopRecorder() {
        // Pending ticks are removed first so ticker cannot stop an already released recorder.
        handler.removeCallbacks(ticker);
        try {
            // stop throws a RuntimeException when no valid data was recorded; catching it lets the
            // release below still run.
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            LogUtils.outException(e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            // Regains the camera from the recorder so this activity can use it again.
            camera.lock();
        }
    }

    /** mm:ss, as SaveMediaActivity reads the length */
    private String getCount() {
        // For example, 125 seconds gives 02:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaRecorder != null) {
            if (seconds >= MIN_SECONDS) {
                stopRecord();
            } else {
                // Too short to keep: the partial file is deleted and the start icon restored, so a
                // new take can begin later.
                stopRecorder();
                FileUtils.deleteAll(videoPath);
                startImageView.setImageResource(R.drawable.recordsss_start);
            }
        }
    }
}
