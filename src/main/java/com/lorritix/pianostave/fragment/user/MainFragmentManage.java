/*
 * Keeps track of fragments added to the activity's fragmentGroup container and switches between
 * them by hiding every tracked fragment and showing one. It also remembers which fragment counts
 * as current. Each change is a separate transaction committed with commitAllowingStateLoss, so it
 * still goes through after the activity saved its state, but can be lost on restore.
 */
package com.lorritix.pianostave.fragment.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentManage {
    /**
     * Static, so every instance shares one list; only the first constructor creates it and later
     * instances clear it, so it only holds fragments added through the latest instance.
     */
    public static List<Fragment> fragments;
    private FragmentActivity fragmentActivity;
    private Fragment currentFragment;

    public MainFragmentManage(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        } else {
            fragments.clear();
        }
    }

    public void addFragment(Fragment mainFragment) {
        FragmentTransaction fTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();
        // A back press reverses this add in the fragment manager, but nothing here removes the
        // fragment from fragments or resets currentFragment.
        fTransaction.addToBackStack(null);
        fTransaction.add(R.id.fragmentGroup, mainFragment)
                .commitAllowingStateLoss();
        fragments.add(mainFragment);// add进集合，便于管理
        currentFragment = mainFragment;
    }

    public void removeFragment(Fragment mainFragment) {
        FragmentTransaction fTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();
        fTransaction.remove(mainFragment).commitAllowingStateLoss();
        // currentFragment is not changed, so it can still point at the removed fragment until
        // another add, show or set call.
        fragments.remove(mainFragment);
    }

    public void getShowFragment(Fragment mainFragment, int index) {
        FragmentTransaction fTransaction = fragmentActivity
                .getSupportFragmentManager().beginTransaction();
        // 先隐藏所有已加载的fragment，再显示目标fragment
        for (int i = 0; i < fragments.size(); i++) {
            // If the target is also in the list it is hidden too; the show that follows in the
            // same transaction leaves it visible. A target that is not in the list is shown but
            // never hidden by later calls.
            fTransaction.hide(fragments.get(i));
        }
        fTransaction.show(mainFragment).commitAllowingStateLoss();
        currentFragment = mainFragment;
    }

    public void setCurrentFragment(Fragment mainFragment) {
        currentFragment = mainFragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

}
