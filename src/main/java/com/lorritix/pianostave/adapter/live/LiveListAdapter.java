/*
 * Feeds a list of live shows into ItemLiveView rows. Each newly built row gets the enter and
 * replay services once. Every getView call hands the row the show at that position plus two shared
 * loaders, a DefaultBitmapLoader and a BitmapLoaderCircle, each with its own placeholder. setData
 * swaps the list and notifies, so rows redraw.
 */
package com.lorritix.pianostave.adapter.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.views.find.ItemLiveView;
import com.lorritix.pianostave.views.find.ItemLiveView_;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	LiveEnterService liveEnterService;
	LiveEndEnterReplayService liveEndEnterReplayService;
	private List<LiveShowInfo> liveShowInfos;// 频道列表
	BitmapLoader bitmapLoader;
	BitmapLoader headLoader;

	public LiveListAdapter(BaseActivity baseActivity,
			List<LiveShowInfo> liveShowInfos,
			LiveEnterService liveEnterService,
			LiveEndEnterReplayService liveEndEnterReplayService) {
		this.baseActivity = baseActivity;
		this.liveShowInfos = liveShowInfos;
		this.liveEnterService = liveEnterService;
		this.liveEndEnterReplayService = liveEndEnterReplayService;
		bitmapLoader = new DefaultBitmapLoader(baseActivity,
				R.mipmap.square_activity_map);
		headLoader = new BitmapLoaderCircle(baseActivity,
				R.mipmap.square_head);
	}

	public void setData(List<LiveShowInfo> liveShowInfos) {
		this.liveShowInfos = liveShowInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return liveShowInfos == null ? 0 : liveShowInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return liveShowInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ItemLiveView itemLiveView = null;

		// Services are attached only to newly built rows. A recycled row keeps the ones it was
		// built with, and both fields are set only in the constructor here.
		if (view == null) {
			itemLiveView = ItemLiveView_.build(baseActivity);
			itemLiveView
					.setLiveEndEnterReplayService(liveEndEnterReplayService);
			itemLiveView.setLiveEnterService(liveEnterService);
		} else {
			itemLiveView = (ItemLiveView) view;
		}

		itemLiveView.loadData(liveShowInfos.get(position), bitmapLoader,headLoader);

		return itemLiveView;
	}
}
