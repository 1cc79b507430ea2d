/*
 * Lists comments in a pull-to-refresh list, one instance per tab. Each instance reads its
 * "queryby" argument on resume and passes it to CommentLoader along with the page and page size.
 * The views and the loader are built in onCreateView. The first page is requested on resume only
 * while the list is empty. Any playback or recording in CommentAdapter3 is stopped when the
 * fragment pauses, stops or is destroyed, and the adapter is released on destroy.
 */
package com.lorritix.piano.activity.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritix.piano.adapter.CommentAdapter3;
import com.lorritix.piano.model.Comment3;
import com.lorritix.piano.request.CommentLoader;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FindSelectFragment extends Fragment {
	public static String TAG = "com.lorritix.piano.activity.find.FindSelectFragment";

	PullToRefreshListView listView;
	CommentAdapter3 adapter;
	ArrayList<Comment3> items = new ArrayList<Comment3>();
	Context context;
	/**
	 * The handler and the refresh, load-more and click listeners are all built with this fragment,
	 * so they share its fields.
	 */
	private Handler handler = new FindSelectHandler(this);
	CommentLoader loader;
	int page = 1;
	int pageSize = 10;
	String queryBy;
	/**
	 * isLoading and isRefreshing are not read or written in this class.
	 */
	boolean isLoading = false;
	boolean isRefreshing = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		// Inflating with a null parent means the layout's own root layout parameters are not
		// applied against the container.
		View v = inflater.inflate(R.layout.fragment_find_select, null);
		initList(v);
		return v;
	}

	private void initList(View layout) {
		listView = (PullToRefreshListView) layout.findViewById(R.id.prl_select);
		loader = new CommentLoader(context, handler);
		adapter = new CommentAdapter3(context, items, listView);
		// The adapter is also given the list view itself, in addition to the shared items list.
		listView.setLoadMoreAdapter(adapter);
		listView.setOnRefreshListener(new FindSelectRefreshListener(this));
		listView.setOnLoadMoreListener(new FindSelectLoadMoreListener(this));
		listView.setOnItemClickListener(new FindSelectItemClickListener(this));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FindSelectFragment");
		Bundle bundle = getArguments();
		listView.setEnabled(true);
		// queryBy is read on every resume from the arguments set by the host, so getArguments must
		// not be null here.
		queryBy = bundle.getString("queryby");
		// Guarding on an empty list keeps a tab that already has rows from fetching again each
		// time it resumes.
		if (items.size() <= 0) {
			loader.load(queryBy, "" + page, "" + pageSize);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FindSelectFragment");
		// Playback or recording is stopped whenever the fragment leaves the foreground, so no
		// audio continues behind another tab or screen.
		if (adapter.isPlaying || adapter.isRecording) {
			adapter.stop();
		}

	}

	@Override
	public void onStop() {
		if (adapter.isPlaying || adapter.isRecording) {
			adapter.stop();
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (adapter != null) {
			if (adapter.isPlaying || adapter.isRecording) {
				adapter.stop();
			}
			// release runs after stop; the adapter is then cleared so that the null check above
			// skips a second destroy.
			adapter.release();
			adapter = null;
		}
		super.onDestroy();
	}
}
