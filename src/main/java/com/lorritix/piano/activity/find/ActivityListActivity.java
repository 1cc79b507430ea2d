/*
 * Shows a pull-to-refresh list of activity items fetched page by page. ActivityLoader reports back
 * through a handler built with this activity, and ActivityAdapter displays the shared items list.
 * onCreate sets the layout, then initView wires the adapter and loader and fires the first
 * request, then bindListeners attaches the back, load-more, refresh and item-click listeners.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.adapter.ActivityAdapter;
import com.lorritix.piano.model.ActivityItem;
import com.lorritix.piano.request.ActivityLoader;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

public class ActivityListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	PullToRefreshListView listView;
	ActivityAdapter adapter;
	/**
	 * The adapter is given this same list instance, so rows added to it show up once the adapter
	 * is notified.
	 */
	ArrayList<ActivityItem> items = new ArrayList<ActivityItem>();
	ActivityLoader loader;
	/**
	 * page starts at 1 and pageSize stays at 10; both go to the loader as strings.
	 */
	int page = 1;
	int pageSize = 10;
	private Handler handler = new ActivityListHandler(this);
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_list);
		context = this;
		initView();
		bindListeners();
	}

	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		listView = (PullToRefreshListView) findViewById(R.id.ptl_activity_list);
		adapter = new ActivityAdapter(context, items);
		listView.setLoadMoreAdapter(adapter);
		loader = new ActivityLoader(context, handler);
		// The first request is sent here, before any listener is bound, so it asks for page "1"
		// with size "10".
		loader.load("" + page, "" + pageSize);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		// The load-more, refresh and item-click listeners each hold this activity, so they can
		// reach its package-visible fields.
		listView.setOnLoadMoreListener(new ActivityLoadMoreListener(this));
		listView.setOnRefreshListener(new ActivityRefreshListener(this));
		listView.setOnItemClickListener(new ActivityItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
