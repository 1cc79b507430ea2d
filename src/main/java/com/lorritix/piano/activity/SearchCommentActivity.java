/*
 * Searches comments by keyword and shows the results in a PullToRefreshListView backed by
 * CommentAdapter3, which can play items. The "type" intent extra, 1 by default, chooses the search
 * box hint. The search button trims the keyword, restarts at page 1 and calls
 * CommentSearchRequest, which was built with this activity's SearchHandler. Refresh, load-more,
 * item-click, text-change and editor-action behaviour live in separate listener classes that are
 * each given this activity. AppConfig.commentPageVisible is true between onResume and onPause, and
 * any playback is stopped on pause, stop and destroy.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.model.Comment3;
import com.lorritix.piano.adapter.CommentAdapter3;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.loader.CommentSearchRequest;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

public class SearchCommentActivity extends MyBaseActivity implements View.OnClickListener  {

	Context context;
	
	private Button backButton;
	EditText searchEdit;
	private ImageButton searchButton;
	
	PullToRefreshListView listView;
	ArrayList<Comment3> comments;
	ArrayList<Comment3> searchResults;
	CommentAdapter3 adapter;
	CommentSearchRequest searchRequest;
	
	String keyword;
	
	private View footerView; 
	private TextView loadingText;
	private ProgressBar loadingProgress;
	LinearLayout footerLayout;
	ImageView deleteButton;
	
	/**
	 * 1 by default; any other value from the intent selects the second hint.
	 */
	private int searchType = 1;
	
	/**
	 * A new search asks for page 1 with 20 items; both values are sent as strings.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	
	private boolean isLoading = false;
	
	int loadMoreThreshold = 10;
	
	private Handler handler = new SearchHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_comment);
		context = this;
		if(getIntent() != null){
			searchType = getIntent().getIntExtra("type", 1);
		}
		// initView must run before initAdapter, because initAdapter uses the list, buttons and
		// edit box that initView looks up.
		initView();
		initAdapter();
		if(searchType == 1){
			searchEdit.setHint(R.string.search_comment_hint_type1);
		}else{
			searchEdit.setHint(R.string.search_comment_hint_type2);
		}
	}

	@Override
	public void initView() {
		backButton=(Button)findViewById(R.id.back);
		searchEdit = (EditText)findViewById(R.id.searchEdit);
		searchButton = (ImageButton)findViewById(R.id.searchButton);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		// Inflated without a parent and wrapped in a new LinearLayout; the wrapper is the list
		// footer, while footerView inside it is what gets hidden or shown.
		footerView=LayoutInflater.from(context).inflate(R.layout.map_list_footerq, null);
		footerLayout = (LinearLayout)findViewById(R.id.footviewLayout);
		deleteButton = (ImageView)findViewById(R.id.delete);

		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.addView(footerView,layoutParams);

		loadingText = (TextView)footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingProgress = (ProgressBar)footerView.findViewById(R.id.progressBar1);
		
		footerView.setVisibility(View.GONE);
		listView.addFooterView(linearLayout);
		// Load-more starts off, so the list does not ask for more before a search has been run.
		listView.setLoadMoreEnabled(false);
		listView.setOnRefreshListener(new SearchRefreshListener(this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}
	
	private void initAdapter(){
		// The request is given handler, so search replies are handled by SearchHandler.
		searchRequest = new CommentSearchRequest(context,handler);
		comments = new ArrayList<Comment3>();
		adapter = new CommentAdapter3(context, comments,listView);
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnLoadMoreListener(new SearchLoadMoreListener(this));
		deleteButton.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}
	
	@Override
	protected void onResume() {
		AppConfig.commentPageVisible = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		AppConfig.commentPageVisible = false;
		// Playback is stopped only while the adapter is preparing or playing; onStop and onDestroy
		// repeat the same check.
		if(adapter.preparing || adapter.playing){
			adapter.stopPlay();
		}
		super.onPause();
	}
	
	@Override
	public void onStop() {
		if(adapter.preparing || adapter.playing){
			adapter.stopPlay();
		}
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		if(adapter.preparing || adapter.playing){
			adapter.stopPlay();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			onBackPressed();
			break;
		case R.id.searchButton:
			keyword = searchEdit.getText().toString().trim();
			// A keyword of only spaces trims to "" and gets the prompt toast instead of a request.
			if("".equals(keyword)){
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else{
				// Each new search resets paging to the first page and clears isLoading, so a fresh
				// keyword does not continue the previous result pages.
				pageIndex = 1;
				isLoading = false;
				searchRequest.search(keyword,""+pageIndex,""+pageSize);
			}
			break;
		case R.id.delete:
			// Clearing the box only empties the text; the list keeps the last results.
			searchEdit.setText("");
			break;
		}
	}

}
