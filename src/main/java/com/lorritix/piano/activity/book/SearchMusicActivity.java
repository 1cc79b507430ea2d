/*
 * Shows a search screen with a text box, search and clear buttons, and a list of categories taken
 * from the stored book catalogue. A search with a non-empty trimmed query opens
 * SearchMusicResultActivity with the query under "searchkey" and "isClassify" set to false. An
 * empty query only shows a toast. onCreate must call initView before bindListeners, because the
 * listeners are attached to the views that initView looks up.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.BookListAdapter;
import com.lorritix.piano.adapter.ClassifyAdapter;
import com.lorritix.piano.model.BookList;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;

/**
 * 搜索乐谱
 */
public class SearchMusicActivity extends MyBaseActivity implements
		View.OnClickListener {
	Context context;
	EditText searchEdit;
	ImageButton clearButton;
	private Button backButton;
	private ImageButton searchButton;
	private ListView classifyListView;
	private ClassifyAdapter classifyAdapter;
	public BookList musicCatalog;
	String searchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music);
		context = this;
		this.initView();
		this.bindListeners();
		// If PrefsUtil.getBookList returns null, no adapter is set and the category list stays
		// empty.
		musicCatalog = PrefsUtil.getBookList();
		if (musicCatalog != null) {
			classifyAdapter = new ClassifyAdapter(context,
					musicCatalog.getCategories());
			classifyListView.setAdapter(classifyAdapter);
		}
	}

	@Override
	public void onResume() {
		// Resets the static edit flag read by every BookListAdapter, so no book list is left in
		// edit mode when this screen comes back.
		BookListAdapter.isEditMode = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void initView() {
		backButton = (Button) this.findViewById(R.id.back);
		searchEdit = (EditText) this.findViewById(R.id.searchEdit);
		searchButton = (ImageButton) this.findViewById(R.id.searchButton);
		clearButton = (ImageButton) this.findViewById(R.id.searchClear);
		classifyListView = (ListView) this.findViewById(R.id.classifyListView);
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.searchButton:
			// Trimming turns a query of only spaces, such as "   ", into "", which is rejected
			// below with a toast.
			searchKey=searchEdit.getText().toString().trim();
			if ("".equals(searchKey)) {
				Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent(context, SearchMusicResultActivity.class);
				intent.putExtra("searchkey", searchKey);
				// A false "isClassify" makes the result screen run a keyword search instead of
				// filtering by category.
				intent.putExtra("isClassify", false);
				startActivity(intent);		
			}						
			break;
		case R.id.searchClear:
			// Clears both the stored key and the visible text, so the next search reads fresh
			// input.
			searchKey="";
			searchEdit.setText("");			
			break;
		default:
			break;
		}
	}

}
