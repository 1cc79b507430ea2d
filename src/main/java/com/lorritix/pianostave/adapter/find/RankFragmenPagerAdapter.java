/*
 * Pager adapter serving a caller-supplied list of fragments: position i returns the i-th fragment
 * and the count is the list size. The list is held, not copied, so later changes to it show
 * through.
 */
package com.lorritix.pianostave.adapter.find;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorritix.pianostave.fragment.BaseFragment;

import java.util.ArrayList;

public class RankFragmenPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<BaseFragment> fragments;

	public RankFragmenPagerAdapter(FragmentManager fm,
			ArrayList<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
