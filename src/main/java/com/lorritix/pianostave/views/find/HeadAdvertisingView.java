/*
 * Inflates a ViewPager and builds its adapter lazily on the first updateAdvertisingList call.
 * Later calls only replace the JSON array and notify the adapter.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.find.AdvertisingImageAdapter;
import com.lorritix.pianostave.fragment.BaseFragment;

import net.sf.json.JSONArray;

/**
 * Ad banner: one page per ad (at most MAX_COUNT), each an ItemAdvertisingImageFragment. The pages
 * are child fragments of the fragment given to setBaseFragment, or the activity's fragments when
 * there is none.
 */
public class HeadAdvertisingView extends LinearLayout {

    private static final int MAX_COUNT = 5;

    ViewPager vPager;
    BaseFragment baseFragment;
    AdvertisingImageAdapter advertisingImageAdapter;

    public HeadAdvertisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_head_advertising, this);
        vPager = (ViewPager) findViewById(R.id.vPager);
    }

    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void updateAdvertisingList(JSONArray advertisingList) {
        // The fragment manager is chosen only here, so setBaseFragment has an effect only if it is
        // called before the first update.
        if (advertisingImageAdapter == null) {
            // The cast means this view must be inflated with a BaseActivity as its context.
            BaseActivity baseActivity = (BaseActivity) getContext();
            FragmentManager fragmentManager = baseFragment == null ? baseActivity.getSupportFragmentManager()
                    : baseFragment.getChildFragmentManager();
            advertisingImageAdapter = new AdvertisingImageAdapter(baseActivity, fragmentManager, MAX_COUNT);
            vPager.setAdapter(advertisingImageAdapter);
        }
        // The same adapter gets the new array and is told to refresh, so the pager keeps its
        // adapter across updates.
        advertisingImageAdapter.setFocusJsonArray(advertisingList);
        advertisingImageAdapter.notifyDataSetChanged();
    }
}
