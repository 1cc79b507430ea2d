/*
 * Plays one piece of music and shows its title and text, taken from the intent extras ID,
 * MusicUrl, Title and TextValue. Playback is handled by a MediaController2 built on the progress
 * bar, media container, image view and window, and the screen stays on. A background thread asks
 * ActivityHelper for the piece's info by id and posts the outcome to handler. Close and share stop
 * playback first; share builds a link from the id and picks one of 29 share images at random. The
 * pause and resume callbacks also set the static MediaController2.paused flag, which every
 * instance shares.
 */
package com.lorritix.piano.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.common.ActivityHelper;
import com.lorritix.piano.common.ShareDialog;
import com.lorritix.piano.util.MediaController2;
import com.lorritix.piano.util.ToastUtil;

import java.util.Random;

public class CarouselThreeActivity extends BaseActivity implements View.OnClickListener {
	
	
	private SeekBar progressBar;

	/**************** 其他数据 ****************/
	ActivityHelper dataHelper;
	
	private Context context;
	/***************** 传过来的Bundle参数**********************/
	private String musicId; // 歌曲id
	private String title; // 歌曲标题
	private String textValue; // 歌曲内容，只用于显示
	String musicUrl;
	
	MediaController2 playerController;
	
	private FrameLayout mediaContainer;

	/**
	 * The window is taken before setContentView so MediaController2 can receive it along with the
	 * views it drives.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕不息屏、不锁屏
		setContentView(R.layout.activity_carouselthree);
		context = CarouselThreeActivity.this;

		// 获取传递过来的参数
		musicId = getIntent().getStringExtra("ID"); // 歌曲id，用作分享
		musicUrl = getIntent().getStringExtra("MusicUrl");

		// 返回按钮，分享按钮的点击事件初始化
		ImageButton closeButton = (ImageButton) findViewById(R.id.close);
		Button shareButton = (Button) findViewById(R.id.share);

		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		// 获取传递过来的其他数据，用于显示
		title = getIntent().getStringExtra("Title");
		textValue = getIntent().getStringExtra("TextValue");
		
		//展示：歌曲标题和内容
		TextView titleName = (TextView) findViewById(R.id.title);
		titleName.setText(title);
		TextView textValueName=(TextView)findViewById(R.id.textValue);
		textValueName.setText(textValue);
		textValueName.setTextColor(Color.GRAY);

		progressBar = (SeekBar) findViewById(R.id.skbProgress);
		ImageView imgView = (ImageView) findViewById(R.id.imageView2);
		mediaContainer = (FrameLayout) findViewById(R.id.media_container);

		// 初始化，播放数据

		playerController = new MediaController2(
				progressBar, mediaContainer, imgView, context, 0, window);

		// 数据处理的类初始化
		dataHelper = new ActivityHelper();
		// init must be called with a context before loadMusicInfo is used on the background
		// thread.
		dataHelper.init(context);
		
		initView();

	}

	@Override
	public void initView() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Message 2 is posted before the load and again if it succeeds, and 1 if it fails;
				// handler takes no action for 1 or 2.
				handler.sendEmptyMessage(2);
				if (dataHelper.loadMusicInfo(musicId)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

		}).start();

	}

	@Override
	public void onClick(View arg0) {
		// Both buttons are told apart by view id; closing stops playback before finishing so the
		// audio does not go on after the screen is gone.
		switch (arg0.getId()) {
		case R.id.close:
			if (playerController != null) {
				playerController.stopPlayback();
			}
			finish();
			break;
		case R.id.share:
			if (playerController != null) {
				playerController.stopPlayback();
			}
			String url = "http://api.piano-service.example/brec.aspx?bid=" + musicId;
			// nextInt(29) returns 0 to 28, so adding 1 picks image 1 to 29; for example a draw of
			// 28 gives "29.jpg".
			Random random = new Random();
			// 歌曲分享的图片随机
			String imageUrl = "http://image.piano-media.example/share/1/" + (random.nextInt(29) + 1)
					+ ".jpg";
			/* 传递歌曲标题、歌曲id（分享使用）、分享所显示的图片 */
			ShareDialog shareDialog = new ShareDialog(context,
					"【弹吧钢琴陪练】钢琴曲音乐精选之" + title + ",带给您不一样的情怀，快来一起听听吧！",
					url, imageUrl, title, "0");
			shareDialog.show();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		if (playerController != null) {
		}
		MediaController2.paused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (playerController != null) {
			playerController.pausePlayback();
		}
		// paused is static, so setting it here affects every MediaController2 user, not just this
		// screen's controller.
		MediaController2.paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// playerController is used here without a null check, unlike in onClick and onPause;
		// onCreate always sets it.
		playerController.releasePlayer();
		playerController.pausePlayback();
	}

	
	/**
	 * 网络请求结果处理
	 */
	Handler handler = new Handler() {
		// Messages 4 and 5 show the favorite added and already-favorited toasts; 0, 1, 2 and any
		// other code do nothing.
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 0: {

					break;

				}

				case 1: {
					// 用于加载本地信息数据；
					break;
				}
				case 2: {
					// 用于加载当前信息数据；
					break;
				}
				case 4: {
					// 歌曲收藏
					ToastUtil.show(context, "歌曲收藏成功");
					break;
				}
				case 5: {
					// 歌曲收藏
					ToastUtil.show(context, "该歌曲已经收藏");
					break;
				}
				default: {

					break;
				}
				}
			}
		};
	};
	
	
}
