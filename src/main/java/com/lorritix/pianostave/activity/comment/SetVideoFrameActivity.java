/*
 * Lets the user pick one frame of a video and returns it as JPEG bytes. The video path comes from
 * the "path" extra. init loads it into the VideoView and calls getVideoThumbnail with a negative
 * time, which reads the duration and size and fills the bottom strip with pictureNum evenly spaced
 * frames. Touches on the strip go through the gesture detector to seekTo, which maps the touch x
 * to a time in milliseconds, moves the square preview box over the strip, seeks the video and
 * stores the time in pickTime. On the accomplish button that time goes back to getVideoThumbnail
 * to grab one frame, which is scaled, compressed and set as the result before finishing.
 */
package com.lorritix.pianostave.activity.comment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity;
import com.lorritix.pianostave.adapter.comment.ImageAdapter;
import com.lorritix.pianostave.utils.BitMapUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.views.comment.MyLinerLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SetVideoFrameActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    private Button mBtnBack;
    private TextView mTvAccomplish;

    private Gallery mGallery;
    private ImageAdapter mImageAdapter;

    private VideoView ivw_to2;

    /**
     * Number of equal slices the screen width is split into, used both for the thumbnail strip and
     * for the size of the selection box.
     */
    private final int pictureNum = 6;

    private ImageView imageviewPreview;
    private Bitmap mBitmap;
    private GestureDetector mGestureDetector;
    private Uri uri;
    private int seconds;
    /**
     * Video length in milliseconds, set by getVideoThumbnail; it stays 0 if the duration cannot be
     * read, and then every seek targets 0 ms.
     */
    private int durationMs;
    private String path;
    private RelativeLayout.LayoutParams lp;
    private int wWidth;
    private RelativeLayout rl_l;

    /**
     * Time in milliseconds last chosen by seekTo, read when the user confirms.
     */
    private int pickTime = 0;

    private List<Bitmap> bitmaps;
    private MyLinerLayout linearLayout;
    private int[] arrayWidth;
    private int iWidth, tWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_video_frame);
        init();
    }

    private void init() {
        mBtnBack = (Button) findViewById(R.id.back);
        mTvAccomplish = (TextView) findViewById(R.id.accomplish);
        bitmaps = new ArrayList<Bitmap>();
        linearLayout = (MyLinerLayout) findViewById(R.id.imgae_ll);

        rl_l = (RelativeLayout) findViewById(R.id.bottom);

        imageviewPreview = (ImageView) findViewById(R.id.image_touch);
        imageviewPreview.setBackgroundResource(R.mipmap.select_frame);

        ivw_to2 = (VideoView) findViewById(R.id.frame);

        path = getIntent().getExtras().getString("path");
        uri = Uri.parse(path);
        ivw_to2.setVideoURI(uri);
        // Runs while wWidth is still 0, so addImgView measures the screen itself; it also sets
        // videoWidth, videoHeight and durationMs, which are used below.
        getVideoThumbnail(uri, -1);

        rl_l.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is left unconsumed until the detector exists.
                if (mGestureDetector == null) {
                    return false;
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // 获取屏幕的宽度
        wWidth = getWindowManager().getDefaultDisplay().getWidth();

        lp = (RelativeLayout.LayoutParams) imageviewPreview.getLayoutParams();
        // The box is one slice wide and square, the same size as one thumbnail, so it covers one
        // of the pictureNum slices.
        lp.width = wWidth / pictureNum;
        lp.height = wWidth / pictureNum;

        // 根据视频大小设置播放窗口大小
        if (videoWidth > 0 && videoHeight > 0) {
            ivw_to2.getLayoutParams().height = (int) (wWidth * (videoWidth / (videoHeight * 1.0f)));
            ivw_to2.getLayoutParams().width = wWidth;
            ivw_to2.setLayoutParams(ivw_to2.getLayoutParams());
        }
        mGestureDetector = new GestureDetector(this, new CoverGestureListener());
        mBtnBack.setOnClickListener(this);
        mTvAccomplish.setOnClickListener(this);
        ivw_to2.setOnPreparedListener(this);
        // VideoView.setOnInfoListener exists only from API level 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ivw_to2.setOnInfoListener(this);
        }
        ivw_to2.setOnErrorListener(this);
        ivw_to2.start();
        // Playback starts, then after 500 ms it is paused and reset to the strip's left end, but
        // only if isResponseResult() holds at that moment.
        ivw_to2.postDelayed(new Runnable() {
            public void run() {
                if (isResponseResult()) {
                    ivw_to2.pause();
                    seekTo(1);
                }
            }

        }, 500);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtils.println("onPrepared");
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.println("onInfo" + "    what=" + what + "     extra=" + extra);
        // Returning true marks the info event as handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.println("onError" + "    what=" + what + "     extra=" + extra);
        // Returning true tells VideoView the error is handled, so it shows no error dialog and
        // calls no completion listener.
        return true;
    }

    @Override
    protected void onResume() {
        // seekTo(1) puts the box at the left edge and the video at about durationMs / wWidth ms,
        // e.g. 60000 / 1080 = 55 ms.
        seekTo(1);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Maps a touch x to a video time in proportion to the screen width and centres the box on x
     * while keeping it fully on screen. Example with wWidth 1080, durationMs 60000 and a 180 px
     * box: x = 540 gives 30000 ms and a left margin of 450; x = 1050 gives 58333 ms, and its
     * margin of 960 is clamped to 900.
     */
    private void seekTo(float eventX) {
        // 视屏时长*缩放比例*重最左到选择框的距离 = 跳转的毫秒
        float seekTime = (1f * eventX * durationMs) / wWidth; // 毫秒

        // 设置点击处为框中心
        eventX -= imageviewPreview.getWidth() / 2;
        // 设置框不超出左右边界
        if (eventX < 0) {
            eventX = 0;
        }
        if (eventX > wWidth - imageviewPreview.getWidth()) {
            eventX = wWidth - imageviewPreview.getWidth();
        }

        // 设置预览框的位置
        lp.leftMargin = (int) eventX;
        imageviewPreview.setLayoutParams(lp);
        pickTime = (int) seekTime;
        ivw_to2.seekTo(pickTime);
    }

    int videoHeight, videoWidth;

    /**
     * 获取视频的帧图片
     * pickTime 小于 0 时按等间隔截取多张缩略图填充底部栏，否则返回该毫秒处的帧。
     */
    public Bitmap getVideoThumbnail(Uri uri, int pickTime) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            // Rotation, width and height are read with 0 passed as the fallback for absent or
            // non-numeric metadata.
            int rotation = NumberUtils.stringToInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            videoWidth = NumberUtils.stringToInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            videoHeight = NumberUtils.stringToInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            LogUtils.println("videoRotation" + rotation);
            String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing or non-numeric duration makes Integer.valueOf throw NumberFormatException,
            // a subclass of IllegalArgumentException caught below, so durationMs keeps its old
            // value.
            int time = Integer.valueOf(timeStr);
            int dimenSceond = time / pictureNum;
            // This is truncated to whole seconds. Seeking uses the exact duration in milliseconds.
            seconds = Integer.valueOf(timeStr) / 1000;
            durationMs = time;
            if (pickTime < 0) {
                // i runs 0.5, 1.5 … 5.5, so each frame comes from the middle of its slice. For a
                // 60000 ms video, dimenSceond is 10000 and the frames come from 5000, 15000 …
                // 55000 ms. getFrameAtTime takes microseconds, hence the factor 1000, and
                // OPTION_CLOSEST_SYNC gives the nearest sync frame, not the exact time.
                for (float i = 0.5f; i < pictureNum; i++) {
                    bitmap = retriever.getFrameAtTime((long) (dimenSceond * i * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Only quarter-turn rotations are handled: 270 passes 90 and 90 passes -90 to
                    // rotateBitmap, while 0 and 180 are left as they are.
                    if (rotation == 270 || rotation == 90) {
                        bitmap = BitMapUtils.rotateBitmap(bitmap, (rotation == 270 ? 90 : -90));
                    }
                    bitmaps.add(bitmap);
                }
                addImgView();
            } else {
                // pickTime is in milliseconds. The product is long arithmetic, so it does not
                // overflow.
                bitmap = retriever.getFrameAtTime((long) pickTime * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (rotation == 270 || rotation == 90) {
                    bitmap = BitMapUtils.rotateBitmap(bitmap, (rotation == 270 ? 90 : -90));
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtils.outException(e);
        } catch (RuntimeException ex) {
            LogUtils.outException(ex);
        } finally {
            try {
                if (retriever != null) {
                    // Release has its own try, so a failure there is only logged and the bitmap is
                    // still returned.
                    retriever.release();
                }
            } catch (Exception ex) {
                LogUtils.outException(ex);
            }
        }
        return bitmap;
    }

    private class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // onDown must return true for GestureDetector to go on and report scrolls for the same
            // gesture; a tap alone already seeks.
            seekTo(event.getX());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Each scroll step seeks to the finger's current position e2, not to where the gesture
            // began.
            seekTo(e2.getX());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only while playing; the stored frame and every thumbnail are then
        // recycled, so none of them can be drawn afterwards.
        if (ivw_to2.isPlaying()) {
            ivw_to2.stopPlayback();
        }

        // 释放bitMap占用的内存
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from either branch, including an IOException from closing the stream, is
        // only logged, and finish is then skipped.
        try {
            switch (v.getId()) {
                case R.id.back:
                    // Back finishes without setting any result.
                    finish();
                    break;
                case R.id.accomplish:
                    ByteArrayOutputStream baos = null;
                    try {
                        baos = new ByteArrayOutputStream();
                        // Uses the last time set by seekTo; if the strip was never touched, this
                        // is the time from the latest seekTo(1) in onResume.
                        mBitmap = getVideoThumbnail(uri, pickTime);
                        Intent intent = new Intent(this, SaveMediaActivity.class);
                        // The result is set only when a frame was obtained. It carries the frame,
                        // scaled so its longer side is at most the screen width (a full-size frame
                        // can pass what a result may carry), as JPEG bytes at quality 100 under
                        // "bitmap".
                        if (mBitmap != null) {
                            // For example, a 1920 x 1080 frame with wWidth 1080 gives a factor of
                            // 0.5625, while a 640 x 360 frame gives 1, so frames are never
                            // enlarged.
                            mBitmap = BitMapUtils.scaleBitmap(mBitmap, Math.min(1f, wWidth / (float) Math.max(mBitmap.getWidth(), mBitmap.getHeight())));
                            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] datas = baos.toByteArray();
                            intent.putExtra("bitmap", datas);
                            setResult(0, intent);
                        }
                    } finally {
                        if (baos != null) {
                            baos.close();
                        }
                    }
                    // Finishes even when no frame was obtained, and then no result is set here.
                    finish();
                    break;
            }
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
    }

    /**
     * Called from getVideoThumbnail once all frames are gathered; it adds one ImageView per bitmap
     * in list order, so a null frame yields an empty view.
     */
    public void addImgView() {
        // 获取屏幕的宽度
        if (wWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            wWidth = dm.widthPixels;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Each thumbnail is a square one slice wide with equal weight, so pictureNum of them
            // span the screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wWidth / pictureNum, wWidth / pictureNum);
            params.weight = 1;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmaps.get(i));
            // FIT_XY stretches each frame to fill its square whatever its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(imageView, params);
        }

    }
}
