/*
 * Lists teachers in a pull-to-refresh view with no keyword and opens the search screen when asked.
 * onCreate shows a progress helper, registers a broadcast receiver for the
 * "com.lorritix.piano.TeacherSelectActivity" action and reads the intent's index. initView then
 * picks the page mode from that index and sends the first load. Location handling follows the
 * search screen: the first non-null fix is stored, updates stop and the adapter is given the
 * coordinates. Opening search passes the same index along, and the search screen maps it to a mode
 * with the same rule.
 */
package com.lorritix.piano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.piano.adapter.TeacherListAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.net.TeacherRequest;
import com.lorritix.piano.model.TeacherInfo2;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class TeacherSelectActivity extends BaseActivity implements
		View.OnClickListener {
	Context context;
	ActivityHelper helper;

	int pageSize = 20;
	private int pageIndex = 1;
	ArrayList<TeacherInfo2> teachers;
	TeacherListAdapter teacherAdapter;
	PullToRefreshListView teacherListView;
	private ImageButton closeButton;
	private TextView keywordsView;
	private int index;
	private int pageMode;
	/**
	 * Cleared each time onClick launches the search screen.
	 */
	Boolean firstVisit = true;

	private LocationClient locationClient;
	public TeacherSelectLocationListener locationListener = new TeacherSelectLocationListener();
	private double longitude = 0, latitude = 0;
	boolean needsRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teacherselect);
		context = this;
		helper = new ActivityHelper();
		helper.prepare(context);
		helper.show();

		// Registered here and unregistered in onDestroy. The two calls must stay paired, or
		// Android reports a leaked receiver.
		registerReceiver(receiver, new IntentFilter(
				"com.lorritix.piano.TeacherSelectActivity"));

		// Defaults to -1 when the extra is missing, which selects mode 2.
		index = this.getIntent().getIntExtra("index", -1);
		teachers = new ArrayList<TeacherInfo2>();

		initView();

		locationClient = new LocationClient(PianoApp.getInstance());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();

		teacherListView.startRefreshing();
		// Built with 0,0 coordinates; the location listener replaces them once a fix arrives.
		teacherAdapter = new TeacherListAdapter(context, handler, teachers,
				longitude, latitude);
		teacherListView.setLoadMoreAdapter(teacherAdapter);
	}

	@Override
	public void initView() {
		closeButton = (ImageButton) this.findViewById(R.id.close);
		keywordsView = (TextView) this.findViewById(R.id.keywords);
		LinearLayout searchLayout = (LinearLayout) this
				.findViewById(R.id.searchLinearLayout);
		teacherListView = (PullToRefreshListView) this
				.findViewById(R.id.teacherSelectListView);

		// Same rule as the search screen: index 3 gives mode 3, and index 1 or -1 gives mode 2.
		if (index > 1) {
			pageMode = 3;
		} else {
			pageMode = 2;
		}

		teacherListView
				.setOnLoadMoreListener(new TeacherSelectLoadMoreListener(this));
		teacherListView
				.setOnRefreshListener(new TeacherSelectRefreshListener(this));
		closeButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		// The first load is sent from inside initView, before the location client is created and
		// before the adapter exists.
		loadTeachers();
	}
    final  void loadTeachers(){
        TeacherRequest request = new TeacherRequest();
        request.setCallback(new TeacherSelectRequestCallback(this));
        try {
            // The empty keyword means browsing rather than searching. A FileNotFoundException here
            // is only logged, so the user sees no message.
            request.requestTeachers(pageMode, pageIndex, pageSize, "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onClick(View v) {
		// Three ids open TeacherSearchActivity with the same index. initView registers this
		// listener only on the close button and the search layout.
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.keywords:
			firstVisit = false;
			Intent searchIntent = new Intent(context,
					TeacherSearchActivity.class);
			searchIntent.putExtra("index", index);
			startActivity(searchIntent);
			break;
		case R.id.searchLinearLayout:
			firstVisit = false;
			Intent searchIntent2 = new Intent(context,
					TeacherSearchActivity.class);
			searchIntent2.putExtra("index", index);
			startActivity(searchIntent2);
			break;
		case R.id.search:
			firstVisit = false;
			Intent searchIntent1 = new Intent(context,
					TeacherSearchActivity.class);
			searchIntent1.putExtra("index", index);
			startActivity(searchIntent1);
			break;
		}
	}

	class TeacherSelectLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored. The adapter check covers a fix that arrives before onCreate
			// has assigned the adapter.
			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
				locationClient.stop();
				if (teacherAdapter != null) {
					teacherAdapter.setLocation(longitude, latitude);
					teacherAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {
		}

	}

	private Handler handler = new TeacherSelectHandler(this);

	private BroadcastReceiver receiver = new TeacherSelectReceiver(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		this.unregisterReceiver(receiver);
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
	}
}
