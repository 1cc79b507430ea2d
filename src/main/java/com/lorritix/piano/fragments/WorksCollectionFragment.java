/*
 * Shows the user's recorded works as a paged list with a loading footer. Each WorksRequest call
 * carries the session user id and token plus page and pageSize, and results come back through the
 * handler, a WorksHandler given this fragment. onResume restarts from page 1, and stopping a
 * scroll on the footer requests the next page. onScroll must keep lastVisibleItem current because
 * onScrollStateChanged compares it with the adapter count.
 */
package com.lorritix.piano.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.piano.adapter.RecordAdapter;
import com.lorritix.piano.db.UserSession;
import com.lorritix.piano.entity.RecordItem;
import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.request.WorksRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class WorksCollectionFragment extends Fragment
implements AbsListView.OnScrollListener{
	Context context;
	private View rootView;
	RecordAdapter adapter;
	private ImageLoader imageLoader;
	ListView listView;
	LinearLayout emptyView;
	ArrayList<RecordItem> works = new ArrayList<RecordItem>();
	ProgressBar loadingBar;
	TextView loadingText;
	/**
	 * One-based page number; reset to 1 on every resume and incremented before each further page
	 * request.
	 */
	int page = 1;
	private int pageSize = 30;
	private int lastVisibleItem = 0;
	private View footerView;
	private ActivityHelper dataHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();
		rootView = inflater.inflate(R.layout.fragment_mycollection_listview, null);
		imageLoader = new ImageLoader(Glide.with(this));
		
		dataHelper = new ActivityHelper();
		dataHelper.init(context);
		
		// The request object is created once and reused for every page.
		if(worksTask == null){
			worksTask = new WorksRequest(context, handler);
		}
		// initFooter also looks up the list and empty view, so it must run after rootView is
		// inflated.
		initFooter();
		return rootView;
	}
	public void initFooter() {
		footerView = LayoutInflater.from(context).inflate(R.layout.map_list_footerq, null);

		// The footer is wrapped in a LinearLayout that fills its parent before it is added to the
		// list.
		LinearLayout lLayout = new LinearLayout(context);
		LinearLayout.LayoutParams reLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lLayout.addView(footerView, reLp);
		
		loadingText = (TextView)footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingText.setVisibility(View.GONE);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		loadingBar.setVisibility(View.GONE);
		listView = (ListView)rootView.findViewById(R.id.listview);
		emptyView = (LinearLayout)rootView.findViewById(R.id.collectNull);
		
		listView.addFooterView(lLayout);
		listView.setOnScrollListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		page = 1;
		loadPage();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	private Handler handler = new WorksHandler(this);
	private WorksRequest worksTask;
	public void loadPage(){
		worksTask.request(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(), page, pageSize);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With only the footer after the items, its position equals adapter.getCount(): with 30
		// works the footer is position 30, so stopping with rows 25 to 30 visible loads page 2.
		// Nothing happens while adapter is null.
		if( scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && lastVisibleItem == adapter.getCount()
				) {
			
			// Shows the loading text, not the progress bar, while the next page is fetched.
			loadingText.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
			
			page++;
			worksTask.request(UserSession.getInstance().getUserId(), UserSession.getInstance().getToken(), page, pageSize);
			
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Zero-based position of the last visible row, footer included.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		
	}
	
}
