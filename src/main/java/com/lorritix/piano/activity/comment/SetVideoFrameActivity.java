/*
 * Lets the user pick one still from a video whose path arrives as the "path" extra. Six thumbnails
 * taken at evenly spaced points are laid across the screen, and touches move a selector over them
 * while the VideoView seeks to the matching time. On "accomplish" the frame at that time is
 * fetched again, compressed to JPEG and returned as the "bitmap" byte-array extra with result code
 * 0. extractFrame sets videoSeconds, which seekToPosition relies on, and showFrames reads the
 * static appContext, so appContext must be set before the first extraction.
 */
package com.lorritix.piano.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.views.MyLinerLayout;
import com.lorritix.pianostave.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SetVideoFrameActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 显示视频帧的容器
	 */
	private static MyLinerLayout frameContainer;
	/**
	 * Static so that showFrames can reach the activity; cleared in onDestroy.
	 */
	private static Context appContext;

	private Uri videoUri;
	private String videoPath;

	/**
	 * 需要跳转到帧所在位置的位置
	 */
	private int seekPosition = 0;
	/**
	 * Its listener turns taps and drags into seekToPosition calls.
	 */
	GestureDetector gestureDetector;

	/**
	 * 所提取的关键帧（缩略图）
	 */
	private List<Bitmap> frames;
	/**
	 * 完成
	 */
	private TextView accomplishButton;

	/**
	 * Number of thumbnails, and the divisor for both the thumbnail cell width and the selector's
	 * width.
	 */
	private final int frameCount = 6;
	private Bitmap selectedFrame;
	private RelativeLayout bottomLayout;

	/**
	 * 选择帧的图片
	 */
	private ImageView image_touch;
	// 布局参数，用于根据进度条改变image_touch的位置
	private android.widget.RelativeLayout.LayoutParams params;
	// 屏幕的宽度
	private int screen_width;
	// 视频播放帧
	private VideoView frameView;
	/**
	 * 视频的时间长度
	 */
	private int videoSeconds;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_video_frame);
		backButton = (Button)findViewById(R.id.back);
		accomplishButton = (TextView) findViewById(R.id.accomplish);
		frames = new ArrayList<Bitmap>();
		frameContainer = (MyLinerLayout) findViewById(R.id.imgae_ll);
		appContext = this;

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
		image_touch = (ImageView) findViewById(R.id.image_touch);

		image_touch.setBackgroundResource(R.drawable.select_frame);
		frameView = (VideoView) findViewById(R.id.frame);

		Bundle extras = getIntent().getExtras();
		String path = extras.getString("path");
		videoPath = path;
		videoUri = Uri.parse(videoPath);
		frameView.setVideoURI(videoUri);

		// Runs before screen_width is read, so showFrames falls back to DisplayMetrics for the
		// width.
		extractFrame(videoUri, -1);

		bottomLayout.setOnTouchListener(new BottomTouchListener(this));

		// 获得屏幕的宽度
		WindowManager wm1 = this.getWindowManager();
		screen_width = wm1.getDefaultDisplay().getWidth();
		params = (RelativeLayout.LayoutParams) image_touch.getLayoutParams();
		// 设置image_touch的宽和高等于imgae_ll中每一个帧的宽和高
		params.width = screen_width / frameCount;
		params.height = screen_width / frameCount;
		// 缩略图手势识别器
		gestureDetector = new GestureDetector(this, new FrameGestureListener());
		// 设置按钮监听器
		backButton.setOnClickListener(this);
		accomplishButton.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		// Moves the selector near the left edge and seeks close to the start each time the screen
		// returns.
		seekToPosition(1);
		super.onResume();
	}

	@Override
	public void initView() {

	}

	/**
	 * Maps a touch x to a time in milliseconds across the full screen width, e.g. x 540 on a 1080
	 * px screen with videoSeconds 60 gives 540 * 60 * 1000 / 1080 = 30000 ms. The selector is
	 * centred on the finger and clamped to [0, screen_width - its width]; with width 180 that is
	 * 450 within [0, 900]. videoSeconds is whole seconds, so a 60.9 s video maps as 60 s.
	 */
	private void seekToPosition(float currentX) {
		// 计算视频play带进度
		float now_which_second = ((currentX * videoSeconds) * 1000 / screen_width);
		// 计算手指按下的位置与image_touch的左边缘的偏移量
		float offsetX = currentX - image_touch.getWidth() / 2;
		// 如果offsetX小于0，表示手指所按的地方在image_touch的左边，把offsetX设置为0
		offsetX = offsetX < 0 ? 0 : offsetX;
		// 如果offsetX大于进度条的长度，表示手指所按的位置在进度条之外，将offsetX设置为最大值
		offsetX = offsetX > (screen_width - image_touch.getWidth()) ? (screen_width - image_touch
				.getWidth()) : offsetX;
		params.leftMargin = (int) offsetX;
		image_touch.setLayoutParams(params);
		seekPosition = (int) now_which_second;
		frameView.seekTo((int) now_which_second);
	}

	/**
	 * @param mFilePath
	 *            视频的Uri
	 * @param type
	 *            -1:所需提取所有6个关键帧 其他:所需提指定的位置上的关键帧（注意不是秒）
	 */
	public Bitmap extractFrame(Uri mFilePath, int type) {
		// Length of one of the six segments, in milliseconds.
		int duration;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap m_bitmap = null;
		try {
			retriever.setDataSource(this, mFilePath);
			String durationText = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			duration = Integer.valueOf(durationText)
					/ frameCount;
			videoSeconds = Integer.valueOf(durationText) / 1000;
			if (type >= 0) {
				// type is in milliseconds and getFrameAtTime takes microseconds, hence the factor
				// of 1000; CLOSEST_SYNC returns the nearest key frame, not the exact frame.
				m_bitmap = retriever.getFrameAtTime(
						(long) type * 1000 ,
						MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			} else {
				// i runs 0.5, 1.5 … 5.5, taking the middle of each segment: a 60000 ms video gives
				// segments of 10000 ms and frames at 5000, 15000 … 55000 ms.
				for (float i = 0.5f; i < frameCount; i++) {
					m_bitmap = retriever.getFrameAtTime(
							(long) (i * duration * 1000),
							MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

					frames.add(m_bitmap);
				}
				showFrames();
			}
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException ex) {
				ex.printStackTrace();
			}
		}
		return m_bitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		frameContainer = null;
		appContext = null;
		if (selectedFrame != null) {
			selectedFrame.recycle();
			selectedFrame = null;
		}
		if (frames != null) {
			for (int i = 0; i < frames.size(); i++) {
				if (frames.get(i) != null) {
					frames.get(i).recycle();
				}
			}

			frames = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.accomplish:
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// A fresh lookup at the chosen time, so the result can differ from the shown
			// thumbnails.
			selectedFrame = extractFrame(videoUri, (int)seekPosition);
			// If no frame could be read, the screen stays open and nothing is returned.
			if (selectedFrame == null) {
				break;
			}
			selectedFrame.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photo = baos.toByteArray();
			Intent intent = new Intent(this, SaveMediaActivity.class);
			intent.putExtra("bitmap", photo);
			setResult(0, intent);
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 在图片容器中显示帧
	 */
	public void showFrames() {
		if (screen_width == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((SetVideoFrameActivity) appContext).getWindowManager()
					.getDefaultDisplay().getMetrics(dm);

			screen_width = dm.widthPixels;
		}
		for (int i = 0; i < frames.size(); i++) {
			ImageView imageView = new ImageView(appContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screen_width / frameCount,
					screen_width / frameCount);
			// Weight 1 on every cell shares any leftover width equally.
			params.weight = 1;
			imageView.setLayoutParams(params);
			imageView.setImageBitmap(frames.get(i));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			frameContainer.addView(imageView, params);
		}
	}

	private class FrameGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {

			seekToPosition(e.getX());
			// Returning true keeps the detector delivering the rest of the gesture, so onScroll
			// fires.
			return true;
		}

		// 手指移动时
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Uses the absolute x of the latest point, not distanceX, so the selector tracks the
			// finger directly.
			float offsetX = e2.getX();

			seekToPosition(offsetX);
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

}
