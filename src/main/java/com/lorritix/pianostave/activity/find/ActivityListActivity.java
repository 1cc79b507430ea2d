/*
 * Shows a paged list of promotional activities with swipe-to-refresh and load-more at the bottom.
 * initView registers with activityListService, creates LoadMoreManage for the list and
 * RefreshFirstManage for the swipe layout, and then loads the first page. loadData resets the page
 * counter and requests page 1, and loadMore requests any page with 10 items. The service answers
 * on the UI thread. activityListSuccess replaces or appends items based on the current page, then
 * advances the page counter and ends the refresh spinner.
 */
package com.lorritix.pianostave.activity.find;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.find.ActivityListAdapter;
import com.lorritix.pianostave.bean.ActionInfo;
import com.lorritix.pianostave.iview.find.IActivityListView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.iview.more.IRefreshFirstView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.manage.more.RefreshFirstManage;
import com.lorritix.pianostave.service.find.ActivityListService;
import com.lorritix.pianostave.service.find.impl.ActivityListServiceImpl;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 促销活动
 * 
 */
@EActivity(R.layout.activity_activity_list)
public class ActivityListActivity extends BaseActivity implements
		IActivityListView, ILoadMoreView, IRefreshFirstView {

	@ViewById
	SwipeRefreshLayout swipeRefreshLayout;

	@ViewById(R.id.ptl_activity_list)
	ListView listView;

	@Bean(ActivityListServiceImpl.class)
	ActivityListService activityListService;

	LoadMoreManage loadMoreManage;
	RefreshFirstManage refreshFirstManage;
	ActivityListAdapter activityListAdapter;

	@AfterViews
	@Override
	public void initView() {
		activityListService.init(ActivityListActivity.this);

		loadMoreManage = new LoadMoreManage(this, this, listView);
		refreshFirstManage = new RefreshFirstManage(this, swipeRefreshLayout);

		loadData();
	}

	@Override
	public void loadData() {
		// Resets the counter that activityListSuccess checks for 0, so a refresh replaces the list
		// instead of appending.
		loadMoreManage.clearCurrPage();
		loadMore(1);
	}

	@UiThread
	@Override
	public void activityListSuccess(ArrayList<ActionInfo> actionInfoList) {

		// The page is read before loadMoreComplete changes it.
		int currPager = loadMoreManage.getCurrPage();
		if (activityListAdapter == null) {
			activityListAdapter = new ActivityListAdapter(ActivityListActivity.this,
					actionInfoList);
			listView.setAdapter(activityListAdapter);
		} else {
			ArrayList<ActionInfo> laList = activityListAdapter
					.getActivityListBeans();
			// A counter of 0 after a refresh clears the old items first; a later page is appended
			// to what is already shown.
			if (currPager == 0)
				laList.clear();
			laList.addAll(actionInfoList);
			activityListAdapter.notifyDataSetChanged();
		}
		// The counter is advanced by one, for example from 0 to 1, once a page has loaded.
		loadMoreManage.loadMoreComplete(currPager + 1);
		refreshFirstManage.refreshComplete();
	}

	@UiThread
	@Override
	public void activityListError(String msg) {
		refreshFirstManage.refreshComplete();

		int currPager = loadMoreManage.getCurrPage();
		// Passes the page unchanged rather than currPager + 1, so a failed page is not counted as
		// loaded.
		loadMoreManage.loadMoreComplete(currPager);
		alertMessage(msg);
	}

	@Override
	public void loadMore(int currPage) {
		// Every request asks for 10 items on the given page.
		activityListService.activityList(currPage, 10);
	}
}
