/*
 * Header for a local book's details. A ViewPager shows pages from a
 * YamahaBookLocalDetailsHeadAdapter built from the given BookInfo. Two indicator images mark the
 * current page, and a text view shows a count passed to updateData. The view listens to its own
 * pager, so each page change flips which indicator is selected.
 */
package com.lorritix.pianostave.views.book;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.book.YamahaBookLocalDetailsHeadAdapter;
import com.lorritix.pianostave.bean.BookInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_yamaha_book_local_details)
public class YamahaBookLocalDetailsHeadView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private BaseActivity baseActivity;
    @ViewById
    ViewPager song_spectrum_take_turns_bitm;
    @ViewById
    TextView song_spectrum_num;
    @ViewById
    ImageView imageView1;
    @ViewById
    ImageView imageView2;

    BookInfo bookInfo;

    /**
     * This is the only constructor, so the view is built in code with an activity whose support
     * fragment manager the adapter needs.
     */
    public YamahaBookLocalDetailsHeadView(BaseActivity baseActivity, BookInfo bookInfo) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.bookInfo = bookInfo;
    }

    YamahaBookLocalDetailsHeadAdapter yamahaBookLocalDetailsHeadAdapter;

    @AfterViews
    public void initView() {
        song_spectrum_take_turns_bitm.addOnPageChangeListener(this);
        // The adapter is created only once, so a second initView call does not replace the pager's
        // pages.
        if (yamahaBookLocalDetailsHeadAdapter == null) {
            yamahaBookLocalDetailsHeadAdapter = new YamahaBookLocalDetailsHeadAdapter(baseActivity.getSupportFragmentManager(), bookInfo, baseActivity);
            song_spectrum_take_turns_bitm.setAdapter(yamahaBookLocalDetailsHeadAdapter);
        }
        // Called directly so the indicators match the first page before any page-change event
        // arrives.
        onPageSelected(0);
        song_spectrum_take_turns_bitm.setCurrentItem(0);
        song_spectrum_take_turns_bitm.setOffscreenPageLimit(2);
    }

    public void updateData(int spectrumNum) {
        // Replaces the count text on each call; nothing else in this view reads the value.
        song_spectrum_num.setText("(" + spectrumNum + "）");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Even positions select the first indicator and odd positions the second. For page 3, 3 %
        // 2 = 1, so imageView2 is selected. The two images alternate with the pages rather than
        // mapping one to one.
        if (position % 2 == 0) {
            imageView1.setSelected(true);
            imageView2.setSelected(false);
        } else {
            imageView1.setSelected(false);
            imageView2.setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


}
