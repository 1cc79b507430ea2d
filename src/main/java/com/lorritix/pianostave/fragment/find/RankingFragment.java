/*
 * Shows a ranking list in lv_rank for the queryBy argument. On each view creation the fragment
 * binds itself to rankingService as the view, then either asks the service for the list or, if
 * rows were already received, reuses them with a fresh adapter. The service answers through
 * rankingListSuccess or rankingListError, which run on the UI thread. Rows outlive the view, while
 * the adapter is dropped with it.
 */
package com.lorritix.pianostave.fragment.find;

import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.find.RankingAdapter;
import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.iview.find.IRankingView;
import com.lorritix.pianostave.service.find.RankingService;
import com.lorritix.pianostave.service.find.impl.RankingServiceImpl;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 排行
 */
@EFragment(R.layout.fragment_ranking)
public class RankingFragment extends BaseFragment implements IRankingView {

	@ViewById
	ListView lv_rank;

	@FragmentArg
	int queryBy;

	@Bean(RankingServiceImpl.class)
	RankingService rankingService;

	RankingAdapter rankingAdapter;
	ArrayList<RankBean> rankBeans;

	@Override
	@AfterViews
	public void initView() {
		rankingService.init(this);

		// Only onDestroyView clears the adapter, so rankBeans still holds the rows when the view
		// is recreated and no new request is made.
		if (rankBeans == null) {
			loadData();
		} else {
			rankingAdapter = new RankingAdapter(getBaseActivity(), rankBeans,
					queryBy);
			lv_rank.setAdapter(rankingAdapter);
		}
	}

	public void loadData() {
		rankingService.rankingList(queryBy);
	}

	@Override
	@UiThread
	public void rankingListSuccess(ArrayList<RankBean> rankBeans) {
		this.rankBeans = rankBeans;
		// The result can arrive while no view is bound; the rows are kept anyway and initView
		// shows them on the next view.
		if (lv_rank == null) {
			return;
		}
		// The first result builds the adapter, and later results swap its rows and refresh the
		// same list view.
		if (rankingAdapter == null) {
			rankingAdapter = new RankingAdapter(getBaseActivity(), rankBeans,
					queryBy);
			lv_rank.setAdapter(rankingAdapter);
		} else {
			rankingAdapter.setRankBeans(rankBeans);
			rankingAdapter.notifyDataSetChanged();
		}
	}

	@Override
	@UiThread
	public void rankingListError(String error) {
		alertMessage(error);
	}

	@Override
	public void onDestroyView() {
		// The adapter belongs to the destroyed list view; clearing it makes the next initView or
		// result build one for the new lv_rank.
		rankingAdapter = null;
		super.onDestroyView();
	}

}
