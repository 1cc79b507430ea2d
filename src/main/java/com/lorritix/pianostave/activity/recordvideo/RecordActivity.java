/*
 * Records video through MediaRecorderManager while showing elapsed time, a progress bar and a
 * microphone level image, and keeps the screen on with a wake lock. A thread started by daLuan
 * sends RUNNING every 100 ms, and the main handler adds 0.1 to count each time, so count tracks
 * seconds; past 300 the recording is saved and stopped. updateMicStatus reposts itself every SPACE
 * ms to refresh the level image. isRun keeps the tick thread alive, and isRunStart says whether
 * the start button starts (true) or stops (false). Stop, back and pause save only when count is at
 * least 10.
 */
package com.lorritix.pianostave.activity.recordvideo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.recordvideo.MediaRecorderManager;
import com.lorritix.pianostave.utils.LogUtils;

public class RecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String CLASS_LABEL = "RecordActivity";
    private ImageView startImageView, animation;
    private TextView progressTextView, stateTextView;
    /**
     * Elapsed seconds in steps of 0.1, one step per RUNNING tick.
     */
    private float count;
    private ImageButton close;
    private ProgressBar progressBar;

    private PowerManager.WakeLock mWakeLock;
    /**
     * isRun keeps the tick thread looping while true. isRunStart is true when idle and false while
     * recording.
     */
    private boolean isRun, isRunStart;
    private boolean isStart;
    private int RUNNING = 1;

    private daLuan luan;
    /**
     * Runs on the main thread for each RUNNING tick. Past 300 (five minutes) the recording is
     * stopped and saved under the label 05:00, and ticking stops.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isResponseResult())
                return;
            if (msg.what == RUNNING) {
                count += 0.1;
                if (count > 300) {
                    manager.stopMediaRecorder("05:00");
                    count = 0;
                    isRun = false;
                    progressTextView.setText("00:00");

                }
                progressBar.setProgress((int) count);
                // Display as mm:ss from whole seconds: count 75.3 gives 75 % 60 = 15 s and 75 / 60
                // = 1 min, so 01:15.
                int second = (int) count % 60;
                int minute = (int) (count / 60) % 60;
                int hour = (int) count / 3600;
                String times;
                times = minute < 10 ? "0" + minute + ":" : "" + minute + ":";
                times += second < 10 ? "0" + second : "" + second;
                progressTextView.setText(times);
            }
        }
    };

    /**
     * Posted to the main handler, but its run only spawns a thread, so the 100 ms sleep loop never
     * blocks the UI.
     */
    class daLuan implements Runnable {
        int count;

        public void run() {
            new Thread() {
                public void run() {
                    // Ends as soon as isRun turns false or isResponseResult reports false. The
                    // second isRun check drops a tick that would otherwise be sent after stopping.
                    while (isRun && isResponseResult()) {
                        try {
                            Thread.sleep(100);
                            if (isRun)
                                handler.sendEmptyMessage(RUNNING);

                        } catch (InterruptedException e) {
                            LogUtils.outException(e);
                        }
                    }
                }
            }.start();
        }
    }

    ;
    private MediaRecorderManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The screen is kept bright while this activity lives. The lock is released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
        mWakeLock.acquire();
        initView();
        initVlue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume gets a fresh daLuan and a zero count, and initVlue puts the start button
        // back in start mode.
        luan = new daLuan();
        count = 0;
        initVlue();
        // The lock is acquired again only if onPause already released it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, CLASS_LABEL);
            mWakeLock.acquire();
        }
    }

    @Override
    public void initView() {
        animation = (ImageView) findViewById(R.id.animation);
        progressTextView = (TextView) findViewById(R.id.progressTextView);
        stateTextView = (TextView) findViewById(R.id.stateTextView);
        startImageView = (ImageView) findViewById(R.id.start);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        manager = new MediaRecorderManager(RecordActivity.this, 1, "", startImageView);
        close = (ImageButton) findViewById(R.id.close);
        startImageView.setOnClickListener(this);
        close.setOnClickListener(this);

    }

    private void initVlue() {
        // Both true means idle: the start button will start recording and the tick loop may run.
        isRun = true;
        isRunStart = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                RecordActivity.this.onBackPressed();
                break;
            case R.id.start:
                if (isRunStart) {
                    // Only a successful start switches the button to stop, starts the tick thread
                    // through luan, and begins mic polling with updateMicStatus.
                    if (manager.startMediaRecorder()) {
                        startImageView.setImageResource(R.mipmap.record_stop_btn);
                        stateTextView.setText("结束录制");
                        if (isResponseResult() && !isStart) {
                            handler.post(luan);
                        }
                        isRun = true;
                        count = 0;
                        isRunStart = false;
                        updateMicStatus();
                    }
                } else {
                    // A stop under 10 seconds only warns; recording goes on and isRunStart stays
                    // false.
                    if (count < 10) {
                        alertMessage("时间太短,录制时间不能少于10秒！");
                    } else if (count > 300) {
                        manager.stopMediaRecorder("05:00");
                        count = 0;
                        progressTextView.setText("00:00");
                        isRun = false;
                        isRunStart = true;
                        this.finish();
                    } else {
                        // The shown mm:ss text is passed as the length label, e.g. 02:30 after 150
                        // seconds, and then the activity closes.
                        manager.stopMediaRecorder(progressTextView.getText().toString());
                        count = 0;
                        progressTextView.setText("00:00");
                        isRun = false;
                        isRunStart = true;
                        this.finish();
                    }
                }
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showCancellDialog() {
        showConfirmCancelAskDialog("提示", "确定要放弃本录音吗？", "determineClick");
    }

    /**
     * Closes the activity; this method's name is what showCancellDialog passes to the confirm
     * dialog.
     */
    public void determineClick() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if (!isRunStart) {// 录音进行中。
            // A recording under 10 seconds is dropped with stopRecoderNoSave, and the activity
            // stays open in start mode. A longer one is saved and the activity closes.
            if (count < 10) {
                alertMessage("时间太短,录制时间不能少于10秒！");
                startImageView.setImageResource(R.drawable.recordsss_start);
                stateTextView.setText("开始录制");
                count = 0;
                progressTextView.setText("00:00");
                manager.stopRecoderNoSave();
            } else if (count > 300.0f) {
                progressTextView.setText("00:00");
                progressBar.setProgress(0);
                manager.stopMediaRecorder("05:00");
                count = 0;
                this.finish();
            } else {
                manager.stopMediaRecorder(progressTextView.getText().toString());// 保存文件
                count = 0;
                progressBar.setProgress(0);
                progressTextView.setText("00:00");
                this.finish();
            }
            // Stops the tick thread and the mic polling chain, whichever branch ran.
            isRun = false;
            isRunStart = true;
            mHandler.removeCallbacks(mUpdateMicStatusTimer);

        } else {
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        // Clearing isRun ends the tick thread; isRunStart is set false, so the block below always
        // runs.
        isRun = false;
        isRunStart = false;
        if (!isRunStart) {
            startImageView.setImageResource(R.drawable.recordsss_start);
            stateTextView.setText("开始录制");
            // Under 10 seconds only the display is reset; at 10 or more the clip is saved and the
            // activity finishes. stopRecoderNoSave follows in every case.
            if (count < 10) {
                if (count != 0) {

                }
                progressTextView.setText("00:00");
                progressBar.setProgress(0);
            } else if (count > 300.0f) {
                progressTextView.setText("00:00");
                progressBar.setProgress(0);
                manager.stopMediaRecorder("05:00");
                count = 0;
                this.finish();
            } else {
                manager.stopMediaRecorder(progressTextView.getText().toString());
                count = 0;
                progressBar.setProgress(0);
                progressTextView.setText("00:00");
                this.finish();
            }
            isRun = false;
            isRunStart = true;
            manager.stopRecoderNoSave();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = new Runnable() {
        public void run() {
            updateMicStatus();
        }
    };

    private int BASE = 600;
    private int SPACE = 100;// 间隔取样时间

    private void updateMicStatus() {

        // Integer ratio of amplitude to BASE (600); a ratio of 1 or less stays 0 dB. Example:
        // amplitude 3000 gives ratio 5, and 20*log10(5) = 13.98, cast to 13, which is case 3, so
        // sound_effect_4 is shown.
        int ratio = manager.getAmplitude() / BASE;
        int db = 0;// 分贝
        if (ratio > 1)
            db = (int) (20 * Math.log10(ratio));

        // Each image covers 4 dB. For example, 20 dB gives case 5. Anything from 24 dB up shows
        // the loudest image.
        switch (db / 4) {
            case 0:
                animation.setImageResource(R.mipmap.sound_effect_1);
                break;
            case 1:
                animation.setImageResource(R.mipmap.sound_effect_2);

                break;
            case 2:
                animation.setImageResource(R.mipmap.sound_effect_3);

                break;
            case 3:
                animation.setImageResource(R.mipmap.sound_effect_4);

                break;
            case 4:
                animation.setImageResource(R.mipmap.sound_effect_5);

                break;
            case 5:
                animation.setImageResource(R.mipmap.sound_effect_6);

                break;
            default:
                animation.setImageResource(R.mipmap.sound_effect_6);
                break;
        }
        // The chain of repeat calls every SPACE (100) ms ends when isResponseResult is false or
        // when onPause or onBackPressed removes the callback.
        if (!isResponseResult())
            return;
        mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);

    }
}
