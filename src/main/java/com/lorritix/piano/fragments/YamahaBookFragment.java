/*
 * Lists Yamaha scores under a header, requesting them through YamahaBookListRequest, and saves a
 * chosen score after an external activity returns. When shown, onHiddenChanged reloads local books
 * from BookDao and asks for page 1 of up to 30 items, with responses returning through the
 * handler, a YamahaBookHandler given this fragment. onActivityResult relies on pendingBook,
 * pendingTitle and pendingIndex being set before that activity was launched. Scroll callbacks set
 * adapter.scrolling during a fling and clear it again, redrawing the list.
 */
package com.lorritix.piano.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorritix.piano.adapter.YamahaBookAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.db.BookDao;
import com.lorritix.piano.entity.BookList;
import com.lorritix.piano.entity.MusicScore;
import com.lorritix.piano.helper.YamahaDetailTask;
import com.lorritix.piano.helper.YamahaErrorTask;
import com.lorritix.piano.helper.YamahaSaveTask;
import com.lorritix.piano.listener.LoadListener;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.request.YamahaBookListRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YamahaBookFragment extends Fragment 
implements AbsListView.OnScrollListener{
	Context context;
	View headerView;
	private View contentView;
	ListView listView;
	YamahaBookAdapter adapter;
	private String category;
	public BookList yamahaBook;
	
	ImageLoader imageLoader;
	List<MusicScore> books = new ArrayList<MusicScore>();
	private YamahaBookListRequest bookListTask;
	public boolean loaded = false;
	private boolean atTop = false; // 列表第一项在顶部
	private boolean wasScrolling = false; // 前次滚动状态

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();
		
		contentView = inflater.inflate(R.layout.fragment_yamaha, null);
		
		initViews();
		return contentView;
	}
	public void initViews() {
		category = PianoApp.userId;
		listView = (ListView) contentView.findViewById(R.id.yamaha_lv);
		headerView = LayoutInflater.from(context).inflate(
				R.layout.fragment_yamaha_headview, null);
		listView.addHeaderView(headerView);
		listView.setOnScrollListener(this);
		
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.book_bg);
	}
	@Override
	public void onResume() {
		// editMode is static on YamahaBookAdapter, so this clears edit mode for all its instances.
		YamahaBookAdapter.editMode = false;
		super.onResume();
		// Takes the activity context if onCreateView has not stored one.
		if(context == null){
			context = getActivity();
		}

	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden){
			MobclickAgent.onPageStart("YamahaBookFragment");
			MobclickAgent.onResume(context);
			
			// Local books are read with the same user-id category that initViews stored.
			BookDao db = new BookDao();
			books = db.queryBooks(category, 2, "");
			db.close();
			
			bookListTask = new YamahaBookListRequest(context, handler);
			
			if(yamahaBook == null){
				// SystemClock.currentThreadTimeMillis gives the calling thread's CPU time, not
				// wall-clock time; the last argument is true only while no yamahaBook list has
				// been stored yet.
				bookListTask.request("yamaha", 1, 30, SystemClock.currentThreadTimeMillis(), true);
			}else{
				bookListTask.request("yamaha", 1, 30, SystemClock.currentThreadTimeMillis(), false);
			}
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}else{
			MobclickAgent.onPageEnd("YamahaBookFragment"); 
			MobclickAgent.onPause(context);
			
		}
		super.onHiddenChanged(hidden);
	}
	
	Handler handler = new YamahaBookHandler(this);
	MusicScore selectedBook;
	private YamahaSaveTask saveTask;
	private YamahaErrorTask errorTask;
	YamahaDetailTask detailTask;
	/**
	 * Score, title and index to save once the activity launched with request code 1 reports
	 * success.
	 */
	MusicScore pendingBook;
	String pendingTitle;
	int pendingIndex;
	
	LoadListener loadListener = new YamahaLoadListener(this);
	private ResponseListener responseListener = new YamahaResponseListener(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		switch(requestCode){
		case 1:
		
			// Only result code 10001 carries an outcome: an extras resultCode of 0 saves the
			// pending score, while any other value starts an error task with that code as text and
			// the returned message.
			if(resultCode == 10001){
				Bundle extra = data.getExtras();
				
				int ret = extra.getInt("resultCode");
				String title = extra.getString("resultMessage");
				
				if(ret == 0 ){
					saveTask = new YamahaSaveTask(context, handler);
					saveTask.prepare(pendingBook, pendingTitle, pendingIndex);
					saveTask.start();
					// Leaves the switch here so the error task below is not also started.
					break;
				}
				
				errorTask = new YamahaErrorTask(context, handler, ret+"", title);
				errorTask.start();
				
			}
			
			break;
		default:	
			break;
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Idle clears both flags and redraws the list.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			wasScrolling = false;
			adapter.scrolling = false;
			adapter.notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// A touch scroll right after a fling clears the flag and redraws at once, without
			// waiting for idle.
			if (wasScrolling) {
				adapter.scrolling = false;
				adapter.notifyDataSetChanged();
				wasScrolling = false;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			wasScrolling = true;
			// The flag is set only when neither the first nor the last row is on screen; a fling
			// that starts with row 0 visible leaves it false.
			if (view.getFirstVisiblePosition() != 0
					&& view.getLastVisiblePosition() != view.getCount() - 1) {
				adapter.scrolling = true;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// atTop tracks whether the header row is the first visible row.
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
	}
}
