/*
 * Lists system messages page by page. RecordFetcher loads a page using the session's account id
 * and token and reports back to SystemMessageHandler, which owns messageAdapter. The first page is
 * requested in onCreate. Each later page is requested from onScrollStateChanged, using the last
 * visible index that onScroll records.
 */
package com.lorritix.piano.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.a.SystemMessage;
import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.adapter.SystemMessageAdapter;
import com.lorritix.piano.c.UserSession;
import com.lorritix.piano.f.RecordFetcher;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

/**
 * 
 * 系统消息
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	Context context;
	ListView messageList;
	SystemMessageAdapter messageAdapter;
	private RecordFetcher messageLoader;
	private ProgressBar loadingBar;
	TextView footerLoadingText;
	ProgressBar footerProgress;
	private View footerView;
	private RelativeLayout contantUs;
	/**
	 * 1-based page number of the most recent request; onScrollStateChanged increments it before
	 * each request.
	 */
	int page = 1;
	private int pageSize = 10;
	ArrayList<SystemMessage> messages = new ArrayList<SystemMessage>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sysytem_message);
		context = this;
		((ImageButton) findViewById(R.id.close)).setOnClickListener(this);
		contantUs = (RelativeLayout) findViewById(R.id.contantus);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
		messageList = (ListView) findViewById(R.id.expandableListView1);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.system_message_list_foot, null);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(footerView, params);
		footerLoadingText = (TextView) footerView
				.findViewById(R.id.sysMessage_loading);
		footerLoadingText.setTextColor(Color.GRAY);
		footerLoadingText.setVisibility(View.GONE);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.sysMessage_progressBar);
		footerProgress.setVisibility(View.GONE);
		messageList.addFooterView(layout);
		messageList.setOnScrollListener(this);
		// Created once here and reused for every later page; loadingBar is handed to it along with
		// the handler.
		if (messageLoader == null) {
			messageLoader = new RecordFetcher(context,
					handler, loadingBar);
		}
		messageLoader.load(page, pageSize, UserSession.getInstance()
				.getAccountId(), UserSession.getInstance().getToken());
	}

	@Override
	public void initView() {

	}

	@Override
	public void onPause() {
		super.onPause();
		// The top progress bar is hidden when the screen goes to the background.
		loadingBar.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		}

	}

	/**
	 * Created with the activity, so it exists before onCreate passes it to RecordFetcher.
	 */
	private Handler handler = new SystemMessageHandler(this);

	private int lastVisibleIndex = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position of the last visible row, counting the footer. With 10 messages,
		// firstVisibleItem 3 and 8 visible rows, it is 10, which equals the adapter count, so the
		// footer is the row in view.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested when scrolling stops with the footer in view and every
		// page requested so far has come back full. page is
		// incremented before the request and the footer progress is shown.
		if (scrollState == SCROLL_STATE_IDLE && messageAdapter != null
				&& lastVisibleIndex == messageAdapter.getCount()
				&& messageAdapter.getCount() >= page * pageSize) {
			footerLoadingText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			page++;
			if (messageLoader == null) {
				messageLoader = new RecordFetcher(context,
						handler, loadingBar);
			}
			messageLoader.load(page, pageSize, UserSession.getInstance()
					.getAccountId(), UserSession.getInstance().getToken());

		}
	}
}
