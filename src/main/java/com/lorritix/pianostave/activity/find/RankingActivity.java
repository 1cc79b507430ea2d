/*
 * Ranking screen: four tabs over a ViewPager, each page a RankingFragment built with its own
 * queryBy value. A tab click and a page swipe both end in changeState, which highlights the tab
 * for the shown page and greys the rest. The index extra picks the page and tab shown first.
 */
package com.lorritix.pianostave.activity.find;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.find.RankFragmenPagerAdapter;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.fragment.find.RankingFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ranking)
public class RankingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	@ViewById(R.id.iv_back)
	ImageView mIvBack;
	@ViewById(R.id.iv_help)
	ImageView mIvHelp;
	@ViewById(R.id.ll_comment_adopt)
	LinearLayout mLlCommentAdopt;
	@ViewById(R.id.tv_comment_adopt)
	TextView mTvCommentAdopt;
	@ViewById(R.id.iv_comment_adopt_line)
	ImageView mIvCommentAdoptLine;
	@ViewById(R.id.ll_practice)
	LinearLayout mLlPractice;
	@ViewById(R.id.tv_practice)
	TextView mTvPractice;
	@ViewById(R.id.iv_practice_line)
	ImageView mIvPracticeLine;
	@ViewById(R.id.ll_five_star)
	LinearLayout mLlFiveStar;
	@ViewById(R.id.tv_five_star)
	TextView mTvFiveStar;
	@ViewById(R.id.iv_five_star_line)
	ImageView mIvFiveStarLine;
	@ViewById(R.id.ll_teaching)
	LinearLayout mLlTeaching;
	@ViewById(R.id.tv_teaching)
	TextView mTvTeaching;
	@ViewById(R.id.iv_teaching_line)
	ImageView mIvTeachingLine;

	@ViewById(R.id.vp_rank)
	ViewPager mVpRank;
	/**
	 * Fragments in tab order; position p was built with queryBy p + 2.
	 */
	private ArrayList<BaseFragment> mFragments;
	private FragmentPagerAdapter mFragmentPagerAdapter;
	/**
	 * Starting page; initView passes it to both setCurrentItem and changeState.
	 */
	@Extra
	int index;

	@Override
	@AfterViews
	public void initView() {
		// Keeps one page on each side of the current one alive.
		mVpRank.setOffscreenPageLimit(1);
		mFragments = new ArrayList<>();
		// Tab 0 queries with 2, tab 1 with 3, tab 2 with 4 and tab 3 with 5.
		mFragments.add(RankingFragment_.builder().queryBy(2).build());
		mFragments.add(RankingFragment_.builder().queryBy(3).build());
		mFragments.add(RankingFragment_.builder().queryBy(4).build());
		mFragments.add(RankingFragment_.builder().queryBy(5).build());
		mFragmentPagerAdapter = new RankFragmenPagerAdapter(getSupportFragmentManager(), mFragments);
		mVpRank.setAdapter(mFragmentPagerAdapter);
		// changeState is called directly because the page listener is attached only afterwards, so
		// this first selection never reaches onPageSelected.
		mVpRank.setCurrentItem(index);
		changeState(index);
		mVpRank.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Keeps the tab headers in step when the user swipes between pages.
	 */
	@Override
	public void onPageSelected(int position) {
		changeState(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Highlights the tab and then moves the pager. If the page changes, onPageSelected calls
	 * changeState again with the same position.
	 */
	@Click(R.id.ll_comment_adopt)
	public void commentAdoptClick() {
		changeState(0);
		mVpRank.setCurrentItem(0);
	}

	@Click(R.id.ll_practice)
	public void practiceClick() {
		changeState(1);
		mVpRank.setCurrentItem(1);
	}

	@Click(R.id.ll_five_star)
	public void fiveStarClick() {
		changeState(2);
		mVpRank.setCurrentItem(2);
	}

	@Click(R.id.ll_teaching)
	public void teachingClick() {
		changeState(3);
		mVpRank.setCurrentItem(3);
	}

	/**
	 * The selected tab gets the jacinth text color and a visible underline; the other three get
	 * thin_gray1 and INVISIBLE underlines, which keep their space in the layout. A value outside
	 * 0–3 changes nothing.
	 */
	private void changeState(int i) {
		if (i == 0) {
			mTvCommentAdopt.setTextColor(getResources().getColor(R.color.jacinth));
			mIvCommentAdoptLine.setVisibility(View.VISIBLE);

			mTvPractice.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvPracticeLine.setVisibility(View.INVISIBLE);

			mTvFiveStar.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvFiveStarLine.setVisibility(View.INVISIBLE);

			mTvTeaching.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvTeachingLine.setVisibility(View.INVISIBLE);
		} else if (i == 1) {
			mTvCommentAdopt.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvCommentAdoptLine.setVisibility(View.INVISIBLE);

			mTvPractice.setTextColor(getResources().getColor(R.color.jacinth));
			mIvPracticeLine.setVisibility(View.VISIBLE);

			mTvFiveStar.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvFiveStarLine.setVisibility(View.INVISIBLE);

			mTvTeaching.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvTeachingLine.setVisibility(View.INVISIBLE);
		} else if (i == 2) {
			mTvCommentAdopt.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvCommentAdoptLine.setVisibility(View.INVISIBLE);

			mTvPractice.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvPracticeLine.setVisibility(View.INVISIBLE);

			mTvFiveStar.setTextColor(getResources().getColor(R.color.jacinth));
			mIvFiveStarLine.setVisibility(View.VISIBLE);

			mTvTeaching.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvTeachingLine.setVisibility(View.INVISIBLE);
		} else if (i == 3) {
			mTvCommentAdopt.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvCommentAdoptLine.setVisibility(View.INVISIBLE);

			mTvPractice.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvPracticeLine.setVisibility(View.INVISIBLE);

			mTvFiveStar.setTextColor(getResources().getColor(R.color.thin_gray1));
			mIvFiveStarLine.setVisibility(View.INVISIBLE);

			mTvTeaching.setTextColor(getResources().getColor(R.color.jacinth));
			mIvTeachingLine.setVisibility(View.VISIBLE);
		}
	}

}
