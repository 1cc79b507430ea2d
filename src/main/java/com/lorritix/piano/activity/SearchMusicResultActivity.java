/*
 * Lists books in one of two ways. It searches by keyword through SearchTask, whose result comes
 * back as message 0 to the handler. Or it filters the cached ClassifyInfo books by a category
 * position. Both paths end in the same step: create the BookAdapter once, then replace its data
 * and notify. onCreate reads the intent extras before initViews, because initViews branches on
 * them.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.adapter.BookAdapter;
import com.lorritix.piano.bean.BookInfo;
import com.lorritix.piano.bean.ClassifyInfo;
import com.lorritix.piano.net.SearchTask;
import com.lorritix.piano.util.DetailHolder;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchMusicResultActivity extends Activity implements View.OnClickListener{

	private ImageButton backButton;
	LinearLayout resultNullLayout;
	private TextView titleText;
	ListView bookListView;
	
	private String searchKey="";
	private boolean isClassify=false;
	
	/**
	 * 0 or less means every cached book is shown. A positive value is a position in the categories
	 * list.
	 */
	private int classifyIndex=0;
	
	BookAdapter bookAdapter;
	List resultList;
	
	private ImageLoader imageLoader;
	Context context;
	
	private SearchTask searchTask;
	private ClassifyInfo musicData;

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		resultNullLayout = (LinearLayout) findViewById(R.id.resultNull);
		resultNullLayout.setVisibility(View.GONE);
		bookListView = (ListView) findViewById(R.id.bookListView);
		titleText.setText(searchKey);
		backButton.setOnClickListener(this);
		// Search mode: results arrive asynchronously through the handler, not here.
		if(!this.isClassify){
			//采用搜索方式
			
				searchTask=new SearchTask(context, handler);
				searchTask.search(searchKey);
			
		}else{
			//采用分类方式
			musicData = DetailHolder.getClassifyInfo();
			// Without cached data, the empty-result view is shown and no adapter is set.
			if (musicData == null) {
				resultNullLayout.setVisibility(View.VISIBLE);
				return;
			}
			
			if(classifyIndex<=0){
				
				resultList = musicData.getBooks();
				
			}else{
				//分类筛选
				List tmpList = new ArrayList();
				// Takes the "CategoryID" of the category at classifyIndex and keeps books whose
				// categoryId equals it. With classifyIndex 2, the third category's id decides
				// which books stay.
				String categoryId = (String) ((HashMap) musicData.getCategories().get(classifyIndex)).get("CategoryID");
				for (int i = 0; i < musicData.getBooks().size(); i++) {
					BookInfo bookInfo = (BookInfo) musicData
							.getBooks().get(i);
					if (bookInfo.categoryId.equals(categoryId)) {
						tmpList.add(bookInfo);
					}
				}
				resultList = tmpList;
			}
			if (bookAdapter == null) {
				bookAdapter = new BookAdapter(context, handler,resultList,
						bookListView);
				bookListView.setAdapter(bookAdapter);
			} else {
				bookAdapter.setData(resultList);
				bookAdapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Message 0 carries a new result list, shows the empty view when the list has no items, and
	 * creates or refreshes the adapter. Message 1 re-binds the current list and needs bookAdapter
	 * to exist already.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				resultList = (List) msg.obj;
				if (resultList.size() <= 0) {
					resultNullLayout.setVisibility(View.VISIBLE);
				} else {
					resultNullLayout.setVisibility(View.GONE);
				}
				if (bookAdapter == null) {
					bookAdapter = new BookAdapter(context, handler,resultList,
							bookListView);
					bookListView.setAdapter(bookAdapter);
				} else {
					bookAdapter.setData(resultList);
					bookAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				bookAdapter.setData(resultList);
				bookAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onResume() {
		// Clears the shared editing flag and redraws rows that may have changed while another
		// screen was open.
		BookAdapter.isEditing = false;
		if(bookAdapter!=null)
			bookAdapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the adapter's downloader through its stopped flag, but only if an adapter was ever
		// created.
		if(bookAdapter!=null)
			bookAdapter.downloader.stopped = true;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			SearchMusicResultActivity.this.onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music_result);
		context = this;
		if(getIntent()!=null){
			searchKey = getIntent().getStringExtra("searchkey");
			isClassify = getIntent().getBooleanExtra("isClassify", false);
			// Defaults to 0, which means "all books" in category mode.
			classifyIndex = getIntent().getIntExtra("index", 0);
		}
		
		initViews();

		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultImage(R.drawable.book_bg);
	}
}
