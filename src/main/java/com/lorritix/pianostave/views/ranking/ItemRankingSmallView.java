/*
 * Fills a compact ranking row from a RankBean, showing rank, avatar, name, verified badge and
 * score with its unit. The queryBy passed to loadData is stored with the bean. In modes 2 and 5 it
 * selects teacher fields and the teacher detail page. In modes 3 and 4 it selects user fields and
 * the personal home page. Unlike the large row, it has no city, experience or medal handling.
 */
package com.lorritix.pianostave.views.ranking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.imageload.BitmapLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_ranking_smal)
public class ItemRankingSmallView extends RelativeLayout {

	@ViewById(R.id.civ_head)
	ImageView mCivHead;
	@ViewById(R.id.tv_name)
	TextView mTvName;
	@ViewById(R.id.tv_score)
	TextView mTvScore;
	@ViewById(R.id.tv_rank_position)
	TextView mTvPosition;
	@ViewById(R.id.iv_auth)
	ImageView mIvIsAuth;
	@ViewById(R.id.tv_score_unit)
	TextView mTvScoreUnit;

	RankBean rankBean;
	int queryBy;

	public ItemRankingSmallView(Context context) {
		super(context);
	}

	/**
	 * The loader is supplied by the caller, and the view keeps no reference to it after the image
	 * request.
	 */
	public void loadData(RankBean bean, BitmapLoader mSmallBitmapLoader, int queryBy) {
		rankBean = bean;
		this.queryBy = queryBy;
		mTvPosition.setText(String.valueOf(bean.getRanking()));
		if (queryBy == 2 || queryBy == 5) {
			mSmallBitmapLoader.displayImage(bean.getAvatarCover(), mCivHead);
			mTvName.setText(bean.getTeacherName());
		} else if (queryBy == 3 || queryBy == 4) {
			mSmallBitmapLoader.displayImage(bean.getUserAvatar(), mCivHead);
			mTvName.setText(bean.getNickName());
		}
		// INVISIBLE keeps the badge's space, so the name does not shift between verified and
		// unverified rows.
		if (bean.getIsAuth()) {
			mIvIsAuth.setVisibility(View.VISIBLE);
		} else {
			mIvIsAuth.setVisibility(View.INVISIBLE);
		}
		mTvScore.setText(bean.getCount1());
		if (queryBy == 2) {
			mTvScoreUnit.setText("分");
		} else if (queryBy == 3 || queryBy == 4 || queryBy == 5) {
			mTvScoreUnit.setText("作品");
		}
	}

	/**
	 * A tap before loadData, or with an unsupported queryBy, starts nothing.
	 */
	@Click({ R.id.civ_head, R.id.tv_name })
	public void civHeadClick() {
		if (rankBean != null) {
			if (queryBy == 2 || queryBy == 5) {// 老师详情页
				TeacherDetailActivity_.intent(getContext()).taccountId(rankBean.getTAccountID()).start();
			} else if (queryBy == 3 || queryBy == 4) {// 个人主页
				PersonHomeActivity_.intent(getContext()).extra("AccountID", rankBean.getUserID()).start();
			}
		}
	}
}
