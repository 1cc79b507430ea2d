/*
 * Lists books either from a keyword search or from one category of the stored catalogue. The
 * intent extras "searchkey", "isClassify" and "index" choose the mode, and onCreate reads them
 * before initView runs. In keyword mode initView starts a BookSearchLoader that reports back
 * through handler, a SearchResultHandler given this activity. In category mode initView filters
 * the catalogue itself and fills a BookListAdapter directly. imageLoader is created only after
 * initView, so initView cannot use it.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.BookListAdapter;
import com.lorritix.piano.model.BookList;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.request.BookSearchLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索列表（本地书库搜索和分类结果显示）
 */
public class SearchMusicResultActivity extends MyBaseActivity implements
		View.OnClickListener {
	Context context;

	private TextView titleView;
	private ImageButton backButton;
	TextView tipsView;
	LinearLayout resultNullLayout;

	ListView bookListView;
	BookListAdapter bookAdapter;
	List<MusicScore> books;

	private ImageLoader imageLoader;
	private String searchKey="";// 搜索关键词
	private boolean isClassify=false;// 是否分类搜索（true:分类搜索，false:关键词搜索）
	private int categoryIndex=0;
	private BookList musicCatalog;
	private BookSearchLoader bookSearchLoader;
	Handler handler = new SearchResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music_result);
		context = this;
		if(this.getIntent()!=null){
			// With no "searchkey" extra, getStringExtra returns null and replaces the "" default.
			searchKey=getIntent().getStringExtra("searchkey");
			isClassify=getIntent().getBooleanExtra("isClassify", false);
			// A missing index reads as 0, which the category branch treats as "all books".
			categoryIndex=getIntent().getIntExtra("index", 0);
		}
		this.initView();
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setPlaceholder(R.drawable.book_bg);

	}

	@Override
	public void onResume() {
		// The static edit flag is cleared first, and then existing rows are redrawn so they pick
		// up the new value.
		BookListAdapter.isEditMode = false;
		if (bookAdapter != null) {
			bookAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if(bookAdapter!=null){
			// Tells the adapter's loader to stop when the screen goes away. Keyword mode sets no
			// adapter here, so the null check is needed.
			bookAdapter.loader.stopped=true;
		}
		super.onDestroy();
	}

	@Override
	public void initView() {
		backButton = (ImageButton) this.findViewById(R.id.back);
		titleView = (TextView) this.findViewById(R.id.title);
		tipsView=(TextView) this.findViewById(R.id.tips);
		// The tips text and the empty-result layout both start hidden.
		tipsView.setVisibility(View.GONE);
		resultNullLayout=(LinearLayout) findViewById(R.id.resultNull);
		resultNullLayout.setVisibility(View.GONE);
		bookListView = (ListView) this.findViewById(R.id.bookListView);
		
		// The title shows the search key in both modes.
		titleView.setText(searchKey);
		backButton.setOnClickListener(this);
		
		if(!isClassify){
			// Keyword mode: results arrive later through handler, and bookAdapter is not created
			// in this branch.
			bookSearchLoader=new BookSearchLoader(context,handler);
			bookSearchLoader.search(searchKey);
		}else{
			musicCatalog = PrefsUtil.getBookList();
			if (musicCatalog == null) {
				// Category mode cannot work without a stored catalogue, so the screen closes.
				finish();
			} else {
				// An index of 0 or less shows every book. For index 3, only books whose categoryId
				// equals the "CategoryID" of category entry 3 are kept.
				if(categoryIndex<=0){
					books=musicCatalog.getBooks();
				}else{
					List<MusicScore> searchList=new ArrayList<MusicScore>();
					@SuppressWarnings("unchecked")
					HashMap<String, String> item = (HashMap<String, String>) musicCatalog
							.getCategories().get(categoryIndex);
					String categoryID = item.get("CategoryID");
					for(int i=0;i<musicCatalog.getBooks().size();i++){
						MusicScore sc=(MusicScore) musicCatalog.getBooks().get(i);
						// The match is an exact, case-sensitive string comparison.
						if(sc.categoryId.equals(categoryID)){
							searchList.add(sc);
						}
					}
					books=searchList;
				}	
				// Reuses an existing adapter with the new list. Otherwise it creates one and
				// attaches it to the list view.
				if (SearchMusicResultActivity.this.bookAdapter == null) {
					SearchMusicResultActivity.this.bookAdapter = new BookListAdapter(context,handler,
							books, bookListView);
					SearchMusicResultActivity.this.bookListView.setAdapter(bookAdapter);
				} else {
					SearchMusicResultActivity.this.bookAdapter.setData(books);
					SearchMusicResultActivity.this.bookAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
}
