/*
 * Search entry screen. A trimmed, non-blank keyword, entered with the search button or the
 * keyboard's search action, starts SearchMusicResultActivity with "searchkey" and isClassify
 * false. The same screen lists the categories from DetailHolder's cached ClassifyInfo when one is
 * present.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.adapter.ClassifyAdapter;
import com.lorritix.piano.bean.ClassifyInfo;
import com.lorritix.piano.util.DetailHolder;
import com.lorritix.pianostave.R;

/**
 * 搜索乐谱
 */
public class SearchMusicActivity extends Activity implements View.OnClickListener{

	
	private ImageButton backButton;
	EditText searchEdit;
	private ImageButton searchButton;
	private ImageButton clearButton;
	private ListView classifyListView;
	
	public ClassifyInfo classifyInfo;
	private ClassifyAdapter classifyAdapter;
	Context context;
	String searchKey;
	
	
	/**
	 * Resets the shared BookAdapter.isEditing flag each time this screen comes to the front.
	 */
	@Override
	public void onResume() {
		
		com.lorritix.piano.adapter.BookAdapter.isEditing = false;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		clearButton = (ImageButton) findViewById(R.id.searchClear);
		classifyListView = (ListView) findViewById(R.id.classifyListView);
	}
	
	private void setListeners(){
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			//点击小键盘搜索按钮直接搜索内容
	           @Override
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
	               // Does the same keyword check and launch as the search button, but only for the
	               // IME search action.
	               if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	                   searchKey = searchEdit.getText().toString().trim();
						if ("".equals(searchKey)) {
							Toast.makeText(context,"请输入搜索内容",Toast.LENGTH_SHORT).show();
						} else {
							Intent searchResultIntent = new Intent(SearchMusicActivity.this, SearchMusicResultActivity.class);
							searchResultIntent.putExtra("searchkey", searchKey);
							searchResultIntent.putExtra("isClassify", false);
							startActivity(searchResultIntent);
								
						}
	               }
	               // Returning false leaves the key event to the editor's default handling.
	               return false;
	           }
	           });
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			SearchMusicActivity.this.onBackPressed();
			break;
		case R.id.searchButton:
			searchKey = searchEdit.getText().toString().trim();
			if ("".equals(searchKey)) {
				Toast.makeText(context,"请输入搜索内容",Toast.LENGTH_SHORT).show();
			} else {
				Intent searchResultIntent = new Intent(SearchMusicActivity.this, SearchMusicResultActivity.class);
				searchResultIntent.putExtra("searchkey", searchKey);
				searchResultIntent.putExtra("isClassify", false);
				startActivity(searchResultIntent);
					
			}
			break;
		// Empties the stored keyword and the field, then falls through to default, which only
		// breaks.
		case R.id.searchClear:
			searchKey = "";
			searchEdit.setText("");
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_music);
		context = this;
		initViews();
		setListeners();
		
		// With no cached ClassifyInfo, the category list gets no adapter and stays empty.
		classifyInfo = DetailHolder.getClassifyInfo();
		if(classifyInfo!=null){
			classifyAdapter = new ClassifyAdapter(context, classifyInfo.getCategories());
			classifyListView.setAdapter(classifyAdapter);
		}
	}

	
}
