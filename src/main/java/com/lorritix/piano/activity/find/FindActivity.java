/*
 * Hosts three tabs in a horizontal RecyclerViewPager: the square fragment and two
 * FindSelectFragment instances that differ only in their "queryby" argument. onCreate fills the
 * fragments list, and initPager then binds the pager, the tab strip and the buttons. The inner
 * adapter reads that list for both count and items. The activity also keeps AppConfig.isForeground
 * in step with its pause and resume. It exits the process when back is pressed twice within 2.5
 * seconds.
 */
package com.lorritix.piano.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorritix.piano.activity.SearchCommentActivity;
import com.lorritix.piano.activity.base.BaseFragmentActivity;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.dialog.RecordManager;
import com.lorritix.piano.download.DownloadTask;
import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.views.recyclerview.PagerFragmentAdapter;
import com.lorritix.piano.views.recyclerview.PagerTabHelper;
import com.lorritix.piano.views.recyclerview.RecyclerViewPager;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindActivity extends BaseFragmentActivity implements RecyclerView.OnItemTouchListener, View.OnClickListener {
	public RecyclerViewPager viewPager;
	private NewSquareFragment squareFragment;
	private TabPagerAdapter pagerAdapter;
	ImageButton searchButton;
	private ImageButton recordButton;
	private RecordManager publisher;
	
	private Context context;
	
	/**
	 * The tab order depends on the order in which onCreate adds fragments: square at 0, "queryby"
	 * 1 at 1, "queryby" 2 at 2. NewSquareFragment.scrollToTop relies on position 1.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_find);
		squareFragment = new NewSquareFragment();
		FindSelectFragment select = new FindSelectFragment();
		Bundle argus = new Bundle();
		argus.putString("queryby", "1");
		select.setArguments(argus);
		FindSelectFragment latest = new FindSelectFragment();
		argus = new Bundle();
		argus.putString("queryby", "2");
		latest.setArguments(argus);
		fragments.add(squareFragment);
		fragments.add(select);
		fragments.add(latest);
		// initPager must run after the list is filled, because the adapter's item count comes from
		// fragments.size().
		initPager();
	}
	

	public void initPager() {
		viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
		searchButton = (ImageButton) findViewById(R.id.recordSearch);
		recordButton = (ImageButton) findViewById(R.id.findRecord);
		// The search button is hidden but keeps its click listener, so it does nothing visible
		// unless something shows it again.
		searchButton.setVisibility(View.INVISIBLE);
		searchButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		viewPager.setLayoutManager(mLayoutManager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		viewPager.setHasFixedSize(true);

		viewPager.setLongClickable(true);
		// Single-page fling makes a swipe move at most one tab.
		viewPager.setSinglePageFling(true);
		viewPager.addOnItemTouchListener(this);
		viewPager.addOnPageChangeListener(new FindPageChangeListener(this));
		TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		// The tab strip gets its tabs from the adapter, so getTabAt(0..2) below assumes three
		// pages exist.
		PagerTabHelper.bind(tabs, viewPager, pagerAdapter);
		// These fixed titles replace the ones the adapter's getPageTitle supplies.
		tabs.getTabAt(0).setText("广场");
		tabs.getTabAt(1).setText("精选");
		tabs.getTabAt(2).setText("最新");
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Returning false lets every touch reach the pager's children; this listener observes
		// nothing.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

	}

	class TabPagerAdapter extends PagerFragmentAdapter
		implements PagerTabHelper.TabTitleProvider{

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position, Fragment.SavedState state) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(int position, Fragment fragment) {

		}

		@Override
		public String getPageTitle(int position) {
			// Yields "广场-0", "广场-1" and so on, but these strings are overwritten by the texts set
			// in initPager.
			return "广场" + "-" + position;
		}
		
		@Override
		public int getItemCount() {
			return fragments.size();
		}	
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.findRecord:
				MobclickAgent.onEvent(context, "shangchuan");
				// The RecordManager is created on the first tap and reused on later taps.
				if (publisher == null) {
					publisher = new RecordManager(context, false);
				}
				publisher.start();
				break;
			case R.id.recordSearch:
				Intent myIntent = new Intent(this, SearchCommentActivity.class);
				startActivity(myIntent);
				break;
		}
	}
	/**
	 * 判断应用是否处于前台
	 */

	@Override
	protected void onPause() {
		// The flag is cleared before super.onPause and set before super.onResume, so it is already
		// correct while the superclass handles the lifecycle change.
		AppConfig.isForeground = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		AppConfig.isForeground = true;
		super.onResume();
	}


	/**
	 * State for the double-press exit: the count of pending presses and the times of the first and
	 * latest press.
	 */
	private int backPressCount = 0;
	private long firstBackTime = 0;
	private long secondBackTime = 0;

	@Override
	public void onBackPressed() {
		Date d = new Date();
		// The first press only shows a hint and starts the 2500 ms window.
		if (backPressCount == 0) {
			Toast.makeText(context, R.string.main_show_back, Toast.LENGTH_SHORT)
					.show();
			firstBackTime = d.getTime();
			backPressCount = 1;
		} else if (backPressCount == 1) {
			secondBackTime = d.getTime();
			// Example: a second press 1800 ms after the first exits; one at 3000 ms instead
			// restarts the window from that press and shows the hint again.
			if (secondBackTime - firstBackTime <= 2500) {
				((Activity) context).finish();
				backPressCount = 0;
				// Session state is saved before System.exit(0), which ends the process without
				// further lifecycle callbacks.
				UserSession.getInstance().save(DownloadTask.exitState);
				System.exit(0);
			} else {
				backPressCount = 1;
				firstBackTime = d.getTime();
				Toast.makeText(context, R.string.main_show_back,
						Toast.LENGTH_SHORT).show();
			}

		}
	}
	

}
