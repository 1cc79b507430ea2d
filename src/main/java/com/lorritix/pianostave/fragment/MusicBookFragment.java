/*
 * Hosts three song library tabs, a Yamaha page, a local page and an online page, with the same
 * pager and tab strip setup as the find module. refresh() and leave() are forwarded to the page in
 * front. The right menu icon shows only while the online page is in front, and clicking it calls
 * that page's searchClick. The pager opens on the online tab.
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
import com.lorritix.pianostave.fragment.book.LocalBookFragment;
import com.lorritix.pianostave.fragment.book.LocalBookFragment_;
import com.lorritix.pianostave.fragment.book.OnlineBookFragment;
import com.lorritix.pianostave.fragment.book.OnlineBookFragment_;
import com.lorritix.pianostave.fragment.book.YamahaBookFragment;
import com.lorritix.pianostave.fragment.book.YamahaBookFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/***
 * 功能：曲库模块Fragment
 */
@EFragment(R.layout.fragment_find)
public class MusicBookFragment extends BaseFragment implements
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
	OnlineBookFragment onlineBookFragment;
	LocalBookFragment localBookFragment;
	YamahaBookFragment yamahaBookFragment;

	@Override
	@AfterViews
	public void initView() {
		fragments = new ArrayList<BaseFragment>();
		// Tag lookups run from position 2 down to 0, but the list below is filled as Yamaha,
		// local, online, which matches the titles.
		Fragment page = findPage(findPager, 2);
		onlineBookFragment = page instanceof OnlineBookFragment ? (OnlineBookFragment) page : new OnlineBookFragment_();
		page = findPage(findPager, 1);
		localBookFragment = page instanceof LocalBookFragment ? (LocalBookFragment) page : new LocalBookFragment_();
		page = findPage(findPager, 0);
		yamahaBookFragment = page instanceof YamahaBookFragment ? (YamahaBookFragment) page : new YamahaBookFragment_();
		fragments.add(yamahaBookFragment);
		fragments.add(localBookFragment);
		fragments.add(onlineBookFragment);
		findPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				fragments));
		findPager.addOnPageChangeListener(this);
		// Moving from item 0 to 2 fires onPageSelected through the listener added just above. That
		// sets currFragment, skips leave() because currFragment is still null, and refreshes the
		// online page.
		findPager.setCurrentItem(2);
		findPager.setOffscreenPageLimit(3);
		findTab.setViewPager(findPager);
		setTabsValue();
		super.initView();
	}

	/**
	 * 功能：对TabPagerItem 属性初始化
	 */

	private void setTabsValue() {
		// Same text colours as the find tabs: red when pressed or selected, grey otherwise.
		ColorStateList colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected }, new int[] {} },
				new int[] {  Color.rgb(255, 0 ,0),
						Color.rgb(255, 0 ,0),
						Color.rgb(153, 153, 153) });
		findTab.setTextColor(colorStateList);
	}

	private static class MyPagerAdapter extends FragmentPagerAdapter {

		String[] titles = new String[] { "雅马哈专区", "本地曲库", "在线曲库" };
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
		currFragment = fragments.get(position);
		// The icon is chosen by checking whether the current page is the online page object, not
		// by position.
		if (onlineBookFragment == currFragment) {
			rightMenuImageView.setVisibility(View.VISIBLE);
		} else {
			rightMenuImageView.setVisibility(View.GONE);
		}
		currFragment.refresh();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Click(R.id.rightMenuImageView)
	public void rightMenuClick() {
		// searchClick runs only while the online page is in front.
		if (onlineBookFragment == currFragment) {
			onlineBookFragment.searchClick();
		}
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so any later refresh() or leave() skips the child pages.
		currFragment = null;
		super.onDestroyView();
	}
}
