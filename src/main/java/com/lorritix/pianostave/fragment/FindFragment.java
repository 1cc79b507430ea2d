/*
 * Hosts three tabs in a ViewPager with a tab strip: a square page and two FeaturedFragment pages
 * queried with values 1 and 2. It tracks the page in front so refresh() and leave() reach it. On a
 * page change the old page is left, the new one is refreshed, and the right menu icon shows on
 * every page but the first. When a drag starts, the page to the right gets initData if it is one
 * of the FeaturedFragment pages. The left icon opens a media select dialog, the right one starts
 * the comment search screen, and onDestroyView drops the current page and closes that dialog.
 */
package com.lorritix.pianostave.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.astuetz.PagerSlidingTabStrip;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.SearchCommentActivity_;
import com.lorritix.pianostave.dialog.find.MediaSelectDialog;
import com.lorritix.pianostave.fragment.find.FeaturedFragment;
import com.lorritix.pianostave.fragment.find.FeaturedFragment_;
import com.lorritix.pianostave.fragment.find.SquareFragment;
import com.lorritix.pianostave.fragment.find.SquareFragment_;
import com.lorritix.pianostave.utils.LogUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/***
 * 功能：发现模块Fragment
 */
@EFragment(R.layout.fragment_find)
public class FindFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	@ViewById
	ViewPager findPager;
	@ViewById
	PagerSlidingTabStrip findTab;
	@ViewById
	ImageView leftMenuImageView;
	@ViewById
	ImageView rightMenuImageView;
	private ArrayList<BaseFragment> fragments;
	BaseFragment currFragment;
	SquareFragment squareFragment;
	FeaturedFragment featuredFragment;
	FeaturedFragment newestFragment;
	MediaSelectDialog mediaSelectDialog;

	@Override
	@AfterViews
	public void initView() {
		leftMenuImageView.setVisibility(View.VISIBLE);
		fragments = new ArrayList<BaseFragment>();
		// Pages the child fragment manager already holds are found by tag and reused, so a
		// recreated view does not add second copies; otherwise new generated instances are made.
		Fragment page = findPage(findPager, 0);
		squareFragment = page instanceof SquareFragment ? (SquareFragment) page : new SquareFragment_();
		page = findPage(findPager, 1);
		featuredFragment = page instanceof FeaturedFragment ? (FeaturedFragment) page : new FeaturedFragment_();
		// The queryby values 1 and 2 are what tell the two FeaturedFragment tabs apart, and they
		// are set again on reused pages too.
		featuredFragment.setQueryby(1);
		page = findPage(findPager, 2);
		newestFragment = page instanceof FeaturedFragment ? (FeaturedFragment) page : new FeaturedFragment_();
		newestFragment.setQueryby(2);
		fragments.add(squareFragment);
		fragments.add(featuredFragment);
		fragments.add(newestFragment);
		// Only the square page gets this fragment as its dialog event handler.
		squareFragment.setBaseDialogEventProcess(this);
		findPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				fragments));
		findPager.addOnPageChangeListener(this);
		// The pager already starts at item 0, so onPageSelected does not run for it; the first
		// tab is made current here so refresh() and leave() reach it.
		findPager.setCurrentItem(0);
		currFragment = fragments.get(0);
		rightMenuImageView.setVisibility(View.GONE);
		// A limit of 3 keeps the other two pages alive from any position, so all three stay
		// created while tabs change.
		findPager.setOffscreenPageLimit(3);
		findTab.setViewPager(findPager);
		setTabsValue();
		super.initView();
	}

	/**
	 * 功能：对TabPagerItem 属性初始化
	 */

	private void setTabsValue() {
		// Pressed and selected tabs get red text, all other states grey; the empty state set comes
		// last because it matches every state.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] {  Color.rgb(255, 0 ,0),
						Color.rgb(255, 0 ,0),
						Color.rgb(153, 153, 153) });
		findTab.setTextColor(colorStateList);
	}

	/**
	 * Serves the pages by position; getCount uses the titles array, so fragmentsList needs at
	 * least three entries.
	 */
	static class MyPagerAdapter extends FragmentPagerAdapter {

		String[] titles = new String[] { "广场", "精选", "最新" };
		private ArrayList<BaseFragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm,
				ArrayList<BaseFragment> fragments) {
			super(fm);
			this.fragmentsList = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	public void refresh() {
		if (currFragment != null) {
			currFragment.refresh();
		}
		super.refresh();
	}

	@Override
	public void leave() {
		if (currFragment != null) {
			currFragment.leave();
		}
		super.leave();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if (currFragment != null) {
			currFragment.leave();
		}
		// The list and the adapter share the same order, so position indexes the matching page.
		currFragment = fragments.get(position);
		currFragment.refresh();
		// Position 0 is the square tab, where the search icon is hidden.
		if (position == 0) {
			rightMenuImageView.setVisibility(View.GONE);
		} else {
			rightMenuImageView.setVisibility(View.VISIBLE);
		}
		LogUtils.println("onPageSelected" + position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		int nextItem;
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			if (fragments == null ) {
				return;
			}
			// preload the page to the right of the current one
			nextItem = findPager.getCurrentItem() + 1;
			// Dragging on tab 0 calls initData on the featured page; on the last tab nextItem is
			// 3, fails the size check, and nothing is loaded.
			if (fragments.size() > nextItem && nextItem >= 0) {
				BaseFragment baseFragment = fragments.get(nextItem);
				if (baseFragment == featuredFragment) {
					featuredFragment.initData();
				} else if (baseFragment == newestFragment) {
					newestFragment.initData();
				}
			}
		}
		LogUtils.println("onPageScrollStateChanged" + state);
	}

	@Click(R.id.leftMenuImageView)
	public void leftMenuImageViewClick() {
		if (mediaSelectDialog == null) {
			mediaSelectDialog = new MediaSelectDialog(getBaseActivity());
		}
		mediaSelectDialog.show();
	}

	@Click(R.id.rightMenuImageView)
	public void rightMenuImageViewClick() {
		SearchCommentActivity_.intent(getBaseActivity()).start();
	}
	public void handPickMoreCLick() {
		// Switches to tab 1, the featured page; onPageSelected then leaves the old page and
		// refreshes this one.
		findPager.setCurrentItem(1);
	}
	@Override
	public void onDestroyView() {
		// Cleared before super so any later refresh() or leave() skips the child pages.
		currFragment = null;
		if (mediaSelectDialog != null && mediaSelectDialog.isShowing()) {
			mediaSelectDialog.cancel();
		}
		super.onDestroyView();
	}
}
