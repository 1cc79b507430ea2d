/*
 * Fills a large ranking row from a RankBean and opens a profile screen when the avatar or name is
 * tapped. loadData stores the bean and the queryBy mode, which decides both the fields shown and
 * the click target. Modes 2 and 5 show the teacher's avatar and name and open the teacher detail
 * page. Modes 3 and 4 show the user's avatar and nickname and open the personal home page. Ranks 1
 * to 3 also get a medal icon and matching colors.
 */
package com.lorritix.pianostave.views.ranking;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.imageload.BitmapLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_ranking_big)
public class ItemRankingBigView extends LinearLayout {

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
	@ViewById(R.id.tv_teacher_age)
	TextView mTvTeacherAge;
	@ViewById(R.id.iv_rank)
	ImageView mIvRank;
	@ViewById(R.id.tv_city)
	TextView mTvCity;

	/**
	 * Kept from the last loadData call so civHeadClick knows whom to open; null until then.
	 */
	RankBean rankBean;
	int queryBy;

	public ItemRankingBigView(Context context) {
		super(context);
	}

	public void loadData(RankBean bean, BitmapLoader mBigBitmapLoader, int queryBy) {
		rankBean = bean;
		this.queryBy = queryBy;
		mTvPosition.setText(String.valueOf(bean.getRanking()));
		// For any other queryBy value, the avatar and name are left as they were.
		if (queryBy == 2 || queryBy == 5) {
			mBigBitmapLoader.displayImage(bean.getAvatarCover(), mCivHead);
			mTvName.setText(bean.getTeacherName());
		} else if (queryBy == 3 || queryBy == 4) {
			mBigBitmapLoader.displayImage(bean.getUserAvatar(), mCivHead);
			mTvName.setText(bean.getNickName());
		}
		if (bean.getIsAuth()) {
			mIvIsAuth.setVisibility(View.VISIBLE);
		} else {
			mIvIsAuth.setVisibility(View.INVISIBLE);
		}
		String city = bean.getCity();
		if (city != null && city.length() > 0) {
			// The slash separates the city from the experience text that follows it in the layout.
			city += " / ";
			mTvCity.setText(city);
			mTvCity.setVisibility(View.VISIBLE);
		} else {
			mTvCity.setVisibility(View.GONE);
		}
		String experience = bean.getExperience();
		if (experience != null && experience.length() > 0) {
			mTvTeacherAge.setText(bean.getExperience() + "年经验");
			mTvTeacherAge.setVisibility(View.VISIBLE);
		} else {
			mTvTeacherAge.setVisibility(View.GONE);
		}
		mTvScore.setText(bean.getCount1());
		// Only ranks 1 to 3 set the icon and colors; other ranks leave both as the view last had
		// them.
		if (bean.getRanking() == 1) {
			mIvRank.setBackgroundResource(R.mipmap.ranking_list_1);
			mTvPosition.setTextColor(getResources().getColor(R.color.rank_first));
			mTvScore.setTextColor(getResources().getColor(R.color.rank_first));
		} else if (bean.getRanking() == 2) {
			mIvRank.setBackgroundResource(R.mipmap.ranking_list_2);
			mTvScore.setTextColor(getResources().getColor(R.color.rank_second));
			mTvPosition.setTextColor(getResources().getColor(R.color.rank_second));
		} else if (bean.getRanking() == 3) {
			mIvRank.setBackgroundResource(R.mipmap.ranking_list_3);
			mTvScore.setTextColor(getResources().getColor(R.color.rank_third));
			mTvPosition.setTextColor(getResources().getColor(R.color.rank_third));
		}
		// Mode 2 labels the score as points (分), and modes 3 to 5 label it as works (作品).
		if (queryBy == 2) {
			mTvScoreUnit.setText("分");
		} else if (queryBy == 3 || queryBy == 4 || queryBy == 5) {
			mTvScoreUnit.setText("作品");
		}
	}

	/**
	 * Does nothing before loadData has run, or when queryBy is not 2, 3, 4 or 5.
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
