/*
 * Shows the launch screen and takes one of two paths based on the stored first-launch flag. On
 * later launches it shows a loading image, starts version-check and user-info tasks, and posts a
 * runnable to the handler to run two seconds later. On the first launch it hides that image, shows
 * the guide pager instead and clears the flag, so the next start takes the other path. The start
 * button then opens MainActivity.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.task.UserInfoTask;
import com.lorritix.piano.task.VersionCheckTask;
import com.lorritix.piano.util.ImageLoader;
import com.bumptech.glide.Glide;

public class LoadingActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);
		context = this;
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.activity_loadingmain);

		// initView must run first, because the first-launch branch of startFlow uses guidePager.
		initView();
		startFlow();
	}

	private void startFlow() {
		if (!UserSession.getInstance().isFirstLaunch()) {
			ImageView imageView = (ImageView) findViewById(R.id.loadingImg);
			String logoimg = UserSession.getInstance().getLoadingImage();
			// The remote image is used only when the stored URL is non-empty and useRemoteImage is
			// true; otherwise the bundled drawable is shown.
			if ((!"".equals(logoimg)) && (this.useRemoteImage)) {
				this.imageLoader.displayImage(logoimg, imageView);
			} else {
				imageView.setImageResource(R.drawable.activity_loadingmain);
			}

			new VersionCheckTask(context).execute();

			this.delayedStartTask = new LaunchRunnable(this);
			this.handler.postDelayed(this.delayedStartTask, 2000L);
			new UserInfoTask(this).execute(false);
		} else if (UserSession.getInstance().isFirstLaunch()) {
			UserInfoTask task = new UserInfoTask(this);
			task.execute(false);

			ImageView welImg = (ImageView) findViewById(R.id.loadingImg);
			welImg.setVisibility(View.GONE);

			GuidePagerAdapter adp = new GuidePagerAdapter(this);
			guidePager.setVisibility(View.VISIBLE);
			guidePager.setAdapter(adp);
			UserSession.getInstance().setFirstLaunch(false);
		}
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	public void initView() {
		guidePager = (ViewPager) findViewById(R.id.ViewPagerHome);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startButton:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish removes the loading screen, so Back from MainActivity does not return here.
			finish();
			break;
		}
	}


	/**
	 * The empty body leaves out the super call, so Back does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	Context context;
	private Runnable delayedStartTask;
	private int pageIndex = 0;
	private boolean useRemoteImage = true;
	private ViewPager guidePager;
	Handler handler = new LaunchHandler(this);

	private ImageLoader imageLoader;

}
