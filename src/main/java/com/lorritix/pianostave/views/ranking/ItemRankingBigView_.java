/*
 * Subclass that gives ItemRankingBigView its layout and view fields. build() constructs the view,
 * which registers it with a private notifier. It then calls onFinishInflate, which inflates the
 * layout once and notifies the view, so onViewChanged looks up every child and attaches the click
 * handlers. loadData can only be used after this sequence.
 */
package com.lorritix.pianostave.views.ranking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemRankingBigView_ extends ItemRankingBigView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when both build and the framework call
	 * onFinishInflate.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ItemRankingBigView_(Context context) {
		super(context);
		init_();
	}

	public static ItemRankingBigView build(Context context) {
		ItemRankingBigView_ instance = new ItemRankingBigView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_item_ranking_big, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Temporarily makes this instance's notifier the current one, so the registration lands in
		// it, then restores whatever notifier was active before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
		mTvPosition = (TextView) hasViews.findViewById(R.id.tv_rank_position);
		mCivHead = (ImageView) hasViews.findViewById(R.id.civ_head);
		mTvScore = (TextView) hasViews.findViewById(R.id.tv_score);
		mTvScoreUnit = (TextView) hasViews.findViewById(R.id.tv_score_unit);
		mIvIsAuth = (ImageView) hasViews.findViewById(R.id.iv_auth);
		mTvTeacherAge = (TextView) hasViews.findViewById(R.id.tv_teacher_age);
		mIvRank = (ImageView) hasViews.findViewById(R.id.iv_rank);
		mTvCity = (TextView) hasViews.findViewById(R.id.tv_city);
		// The null checks leave a click unwired if the layout lacks that id, instead of failing.
		if (mCivHead != null) {
			mCivHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					civHeadClick();
				}
			});
		}
		if (mTvName != null) {
			mTvName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					civHeadClick();
				}
			});
		}
	}
}
