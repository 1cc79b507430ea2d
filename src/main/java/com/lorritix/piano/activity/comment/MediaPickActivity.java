/*
 * Lists the media records for one pick, using the ID and Title extras from the launching intent.
 * onCreate binds an empty list to UserRecordAdapter and prepares a PickListTask that reports to
 * loadHandler. Each onResume runs the load again and registers the ActivityHelper.
 */
package com.lorritix.piano.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.UserRecordAdapter;
import com.lorritix.piano.dialog.ActivityHelper;
import com.lorritix.piano.model.HomeWork;
import com.lorritix.piano.task.PickListTask;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

public class MediaPickActivity extends MyBaseActivity {
	Context context;
	private String pickId, pickTitle; // 命名太话用Intent里面的key
	/**
	 * Backing list shared with listAdapter; the adapter is built on this instance, so it has to be
	 * filled in place.
	 */
	ArrayList<HomeWork> mediaList = new ArrayList<HomeWork>();
	UserRecordAdapter listAdapter;
	private ListView listView;
	ProgressBar progressBar;
	private PickListTask mediaLoader;
	private Handler loadHandler = new MediaLoadHandler(this);
	ActivityHelper mediaStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carouseltwo);
		context = this;
		pickId = getIntent().getStringExtra("ID");
		pickTitle = getIntent().getStringExtra("Title");
		ImageButton closeButton = (ImageButton) findViewById(R.id.close);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(pickTitle);
		listView = (ListView) findViewById(R.id.listView1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mediaStore = new ActivityHelper();
		closeButton.setOnClickListener(new CloseClickListener(this)); 

		listAdapter = new UserRecordAdapter(context, mediaList);
		listView.setAdapter(listAdapter);
		// Created once here, but load runs from onResume, so data is fetched again each time the
		// screen returns.
		mediaLoader = new PickListTask(context, loadHandler, pickId); 

		bindItemClick();
	}

	@Override
	public void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mediaLoader.load();
		mediaStore.register(context);
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
}
