/*
 * Shows a list of live-show anchors with endless scrolling. initView attaches the adapter to items
 * and sends the first page request through ConfigRequest2 with a handler built on this activity.
 * onScroll requests the next page once the user nears the end of the list. The back button and
 * item clicks use listener objects that hold this activity.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.LiveShowAdapter;
import com.lorritix.piano.model.AnchorItem;
import com.lorritix.piano.request.ConfigRequest2;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.List;

public class LiveShowListActivity extends MyBaseActivity implements
		AbsListView.OnScrollListener {
	Context context;
	private ListView listView;
	private ImageButton backButton;
	/**
	 * pendingItems is not assigned in this class, but onScroll requires it to be non-null before
	 * paging.
	 */
	List<AnchorItem> items, pendingItems;
	LiveShowAdapter adapter;
	int page = 1;
	private int pageSize = 10;
	/**
	 * loading stops further page requests; in this class it is reset only in initView.
	 */
	boolean loading;
	private Handler handler = new LiveShowHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_liveshow_list);
		initView();
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new LiveShowBackClickListener(this));
		listView = (ListView) findViewById(R.id.LiveList);
		items = new ArrayList<AnchorItem>();
		adapter = new LiveShowAdapter(context, items);
		listView.setAdapter(adapter);
		loading = false;
		// Each request uses a new ConfigRequest2 that shares the same handler.
		new ConfigRequest2(context, handler).load(page, pageSize);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new LiveShowItemClickListener(this));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches the second-to-last item: with first=3, visible=6
		// and total=10, 9 >= 9 triggers it.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			// Paging needs more than five items already loaded, so a short first page never asks
			// for page 2.
			if (items != null && pendingItems != null && items.size() > 5
					&& !loading) {
				// page is raised and loading is set before the request is sent, so repeated scroll
				// callbacks cannot request the same page twice.
				page++;
				loading = true;
				new ConfigRequest2(context, handler).load(page, this.pageSize);
			}
		}
	}
}
