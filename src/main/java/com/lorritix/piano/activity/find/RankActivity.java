/*
 * Shows four ranking lists in a ViewPager under a row of four tab headers, with each page a
 * RankFragment built from its own query string. onCreate reads the start page from the "index"
 * extra (default 0) before initViews, so the pager and the highlighted header both start on that
 * page. A tap on a header runs onClick, which updates the highlight and then moves the pager. Page
 * changes from swiping go to a TabPageChangeListener that is given this activity. onPause and
 * onResume forward to MobclickAgent.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.piano.activity.base.BaseFragmentActivity;
import com.lorritix.piano.adapter.RankFragmenPagerAdapter;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RankActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * List order sets the page order: index 0 queries "2", 1 queries "3", 2 queries "4" and 3
     * queries "5". These match the tab indices used by updateTabs and onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ImageView backButton, helpButton;
    private TextView commentAdoptText, practiceText, fiveStarText, teachingText;
    private ImageView commentAdoptLine, practiceLine, fiveStarLine, teachingLine;
    private LinearLayout commentAdoptLayout, practiceLayout, fiveStarLayout, teachingLayout;
    /**
     * Only sets the first page and highlight; onClick never updates it.
     */
    private int currentIndex = 0;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        context = this;
        // An index outside 0–3 is clamped by ViewPager to a valid page, but updateTabs then
        // matches no branch and leaves the headers as the layout draws them.
        currentIndex = getIntent().getIntExtra("index", 0);
        initViews();
        bindListeners();
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        // Keeps the page on each side of the current one alive, so views of pages farther away can
        // be destroyed and rebuilt when the user returns to them.
        viewPager.setOffscreenPageLimit(1);
        // 装载四个Fragment
        fragments.add(RankFragment.newInstance("2"));
        fragments.add(RankFragment.newInstance("3"));
        fragments.add(RankFragment.newInstance("4"));
        fragments.add(RankFragment.newInstance("5"));
        // The adapter gets the same list, so pager position n shows fragments.get(n).
        pagerAdapter = new RankFragmenPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Must come after setAdapter, because the pager has no pages to select before that.
        viewPager.setCurrentItem(currentIndex);

        backButton = (ImageView) findViewById(R.id.iv_back);
        helpButton = (ImageView) findViewById(R.id.iv_help);
        commentAdoptText = (TextView) findViewById(R.id.tv_comment_adopt);
        commentAdoptLine = (ImageView) findViewById(R.id.iv_comment_adopt_line);
        practiceText = (TextView) findViewById(R.id.tv_practice);
        practiceLine = (ImageView) findViewById(R.id.iv_practice_line);
        fiveStarText = (TextView) findViewById(R.id.tv_five_star);
        fiveStarLine = (ImageView) findViewById(R.id.iv_five_star_line);
        teachingText = (TextView) findViewById(R.id.tv_teaching);
        teachingLine = (ImageView) findViewById(R.id.iv_teaching_line);
        commentAdoptLayout = (LinearLayout) findViewById(R.id.ll_comment_adopt);
        practiceLayout = (LinearLayout) findViewById(R.id.ll_practice);
        fiveStarLayout = (LinearLayout) findViewById(R.id.ll_five_star);
        teachingLayout = (LinearLayout) findViewById(R.id.ll_teaching);

        // Must run after every header view above is found; updateTabs touches all eight of them.
        updateTabs(currentIndex);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        commentAdoptLayout.setOnClickListener(this);
        practiceLayout.setOnClickListener(this);
        fiveStarLayout.setOnClickListener(this);
        teachingLayout.setOnClickListener(this);
        // Uses views from initViews, so bindListeners has to run after it.
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported in pairs so the analytics library can measure time spent
        // on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Each header first sets the highlight and then moves the pager to the same index, so both
        // stay in step. For example, tapping ll_five_star selects index 2, the "4" query.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_comment_adopt:
                updateTabs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_practice:
                updateTabs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_five_star:
                updateTabs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.ll_teaching:
                updateTabs(3);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    /**
     * The selected header gets the jacinth colour and a visible underline, and the other three get
     * thin_gray1 with an INVISIBLE line. INVISIBLE keeps the line's space, so the header row does
     * not shift when the selection changes. Values other than 0–3 change nothing.
     */
    final void updateTabs(int selectedTab) {
        if (selectedTab == 0) {
            commentAdoptText.setTextColor(getResources().getColor(R.color.jacinth));
            commentAdoptLine.setVisibility(View.VISIBLE);
            practiceText.setTextColor(getResources().getColor(R.color.thin_gray1));
            practiceLine.setVisibility(View.INVISIBLE);
            fiveStarText.setTextColor(getResources().getColor(R.color.thin_gray1));
            fiveStarLine.setVisibility(View.INVISIBLE);
            teachingText.setTextColor(getResources().getColor(R.color.thin_gray1));
            teachingLine.setVisibility(View.INVISIBLE);
        } else if (selectedTab == 1) {

            commentAdoptText.setTextColor(getResources().getColor(R.color.thin_gray1));
            commentAdoptLine.setVisibility(View.INVISIBLE);
            practiceText.setTextColor(getResources().getColor(R.color.jacinth));
            practiceLine.setVisibility(View.VISIBLE);
            fiveStarText.setTextColor(getResources().getColor(R.color.thin_gray1));
            fiveStarLine.setVisibility(View.INVISIBLE);
            teachingText.setTextColor(getResources().getColor(R.color.thin_gray1));
            teachingLine.setVisibility(View.INVISIBLE);
        } else if (selectedTab == 2) {
            commentAdoptText.setTextColor(getResources().getColor(R.color.thin_gray1));
            commentAdoptLine.setVisibility(View.INVISIBLE);
            practiceText.setTextColor(getResources().getColor(R.color.thin_gray1));
            practiceLine.setVisibility(View.INVISIBLE);
            fiveStarText.setTextColor(getResources().getColor(R.color.jacinth));
            fiveStarLine.setVisibility(View.VISIBLE);
            teachingText.setTextColor(getResources().getColor(R.color.thin_gray1));
            teachingLine.setVisibility(View.INVISIBLE);
        } else if (selectedTab == 3) {

            commentAdoptText.setTextColor(getResources().getColor(R.color.thin_gray1));
            commentAdoptLine.setVisibility(View.INVISIBLE);
            practiceText.setTextColor(getResources().getColor(R.color.thin_gray1));
            practiceLine.setVisibility(View.INVISIBLE);
            fiveStarText.setTextColor(getResources().getColor(R.color.thin_gray1));
            fiveStarLine.setVisibility(View.INVISIBLE);
            teachingText.setTextColor(getResources().getColor(R.color.jacinth));
            teachingLine.setVisibility(View.VISIBLE);
        }
    }
}
