/*
 * Shows a keyword search over teachers in a pull-to-refresh list and asks the location SDK for a
 * position that the list adapter can use. onCreate wires the views, derives the search mode from
 * the launching intent, starts location updates and then attaches an adapter built on the shared
 * teachers list. searchTeachers sends each search with the current mode, page position, page size
 * and typed keywords. The search button calls it, and the listener objects that are given this
 * activity can call it too. When the first non-null fix arrives, the location listener stores it,
 * stops further updates and passes the coordinates to the adapter so the rows redraw.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class TeacherSearchActivity extends BaseActivity implements View.OnClickListener {
	EditText keywordsInput;
	ActivityHelper helper;

	Context context;
	/**
	 * Page size sent with every request; pageIndex starts at the first page, 1.
	 */
	int pageSize = 20;
	private int pageIndex = 1;
	ArrayList<TeacherInfo2> teachers;
	TeacherListAdapter teacherAdapter;
	PullToRefreshListView teacherListView;

	private LocationClient locationClient;
	public TeacherSearchLocationListener locationListener = new TeacherSearchLocationListener();
	/**
	 * Both stay 0 until the first fix arrives, so the adapter created in onCreate starts out with
	 * 0,0.
	 */
	private double longitude = 0, latitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_teachersearch);

		context = this;
		helper = new ActivityHelper();
		helper.prepare(context);

		teachers = new ArrayList<TeacherInfo2>();
		// When the intent has no "index" extra this is -1, which initView turns into mode 2.
		sourceIndex = this.getIntent().getIntExtra("index", -1);

		initView();

		// Fixes are asked for in bd09ll coordinates about every 1000 ms with GPS allowed, but the
		// listener stops the client after the first usable one.
		locationClient = new LocationClient(PianoApp.getInstance());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();

		// The adapter gets the handler that was built when the activity object was constructed, so
		// it is already non-null here.
		teacherListView.startRefreshing();
		teacherAdapter = new TeacherListAdapter(context, handler, teachers,
				longitude, latitude);
		teacherListView.setLoadMoreAdapter(teacherAdapter);
	}

	RelativeLayout nullLayout;

	@Override
	public void initView() {
		closeButton = (ImageButton) this.findViewById(R.id.close);
		searchButton = (ImageView) this.findViewById(R.id.search);
		teacherListView = (PullToRefreshListView) this
				.findViewById(R.id.teacherSelectListView);
		keywordsInput = (EditText) this.findViewById(R.id.keywords);
		nullLayout = (RelativeLayout) this
				.findViewById(R.id.nullRelativeLayout);
		nullLayout.setVisibility(View.GONE);
		teacherListView.setVisibility(View.VISIBLE);

		keywordsInput
				.setOnEditorActionListener(new KeywordsEditorActionListener(
						this));

		keywordsInput.setFocusable(true);
		keywordsInput.setFocusableInTouchMode(true);
		keywordsInput.requestFocus();
		// Focus is requested first so the soft keyboard opens on the keyword box as soon as the
		// screen appears.
		InputMethodManager inputManager = (InputMethodManager) keywordsInput
				.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(keywordsInput, 0);

		teacherListView = (PullToRefreshListView) this
				.findViewById(R.id.teacherSelectListView);
		// Example: an index of 2 or more gives mode 3, while 0, 1 or the default -1 gives mode 2.
		if (sourceIndex > 1)
			searchMode = 3;
		else
			searchMode = 2;
		teacherListView
				.setOnLoadMoreListener(new TeacherSearchLoadMoreListener(this));
		teacherListView
				.setOnRefreshListener(new TeacherSearchRefreshListener(this));
		searchButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
    /**
     * Each call builds a fresh request with its own callback. The progress helper is shown only
     * after requestTeachers returns without throwing. A FileNotFoundException is logged and a
     * short toast is shown instead.
     */
    final  void searchTeachers(){
        TeacherRequest request = new TeacherRequest();
        request.setCallback(new TeacherSearchRequestCallback(this));
        try {
            request.requestTeachers(searchMode, pageIndex, pageSize, keywordsInput.getText()
                    .toString());
            helper.show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "搜索失败", Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onDestroy() {
		// Updates are stopped and this listener removed before the superclass teardown, so the
		// client no longer calls back into this activity.
		locationClient.stop();
		locationClient.unRegisterLocationListener(locationListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.search:
			// Input that is empty or only whitespace shows a prompt toast and sends no request.
			if (!"".equals(keywordsInput.getText().toString().trim())) {
                searchTeachers();
            } else {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	class TeacherSearchLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored and updates keep running. The adapter check covers a fix that
			// arrives before onCreate has assigned the adapter.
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

	private ImageButton closeButton;
	private ImageView searchButton;
	private int searchMode;
	private int sourceIndex;

	/**
	 * Field initialisers run when the object is constructed, before onCreate, so this handler
	 * exists by the time the adapter is built.
	 */
	private Handler handler = new TeacherSearchHandler(this);

}
