/*
 * Subclass that inflates view_item_ranking_smal into an ItemRankingSmallView and binds its fields.
 * Construction registers the view with its own notifier. onFinishInflate inflates the layout once
 * and triggers onViewChanged, which looks up the six children and routes taps on the avatar and
 * name to civHeadClick. build() runs both steps, so views made through it are ready for loadData.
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

public final class ItemRankingSmallView_ extends ItemRankingSmallView implements HasViews, OnViewChangedListener {

	/**
	 * Set on the first onFinishInflate so a later framework call does not add a second copy of the
	 * layout.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public ItemRankingSmallView_(Context context) {
		super(context);
		init_();
	}

	public static ItemRankingSmallView build(Context context) {
		ItemRankingSmallView_ instance = new ItemRankingSmallView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.view_item_ranking_smal, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The notifier swap scopes the registration to this instance and then restores the
		// previous global notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mTvScore = (TextView) hasViews.findViewById(R.id.tv_score);
		mTvPosition = (TextView) hasViews.findViewById(R.id.tv_rank_position);
		mTvScoreUnit = (TextView) hasViews.findViewById(R.id.tv_score_unit);
		mCivHead = (ImageView) hasViews.findViewById(R.id.civ_head);
		mIvIsAuth = (ImageView) hasViews.findViewById(R.id.iv_auth);
		mTvName = (TextView) hasViews.findViewById(R.id.tv_name);
		// A layout without the avatar or name id simply gets no click handler for it.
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
