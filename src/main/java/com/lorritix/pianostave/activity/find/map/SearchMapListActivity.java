/*
 * Searches map entries by name and shows them in a paged list. The search icon or a keyboard
 * action resets the LoadMoreManage page counter and asks SearchMapService for page 1 with 20 items
 * through loadMore. Replies come back on the UI thread: searchListSuccess creates the
 * StudyMapAdapter the first time or appends to it, and searchListError keeps the page and may show
 * a no-result message. The latitude and longitude extras are handed to the adapter.
 */
package com.lorritix.pianostave.activity.find.map;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.find.map.StudyMapAdapter;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.find.map.ISearchMapView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.find.map.SearchMapService;
import com.lorritix.pianostave.service.find.map.impl.SearchMapServiceImpl;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

//搜索地图列表页面
@EActivity(R.layout.activity_search_map_list)
public class SearchMapListActivity extends BaseActivity implements
		TextWatcher, TextView.OnEditorActionListener, ISearchMapView, ILoadMoreView {
	
	@ViewById(R.id.listView)
	ListView listView;
	
	@ViewById(R.id.name)
	EditText name;
	
	@ViewById(R.id.delete)
	ImageView delete;
	
	@ViewById(R.id.search)
	ImageView search;
	
	@ViewById(R.id.back)
	Button back;
	
	@ViewById(R.id.resulttext)
	TextView resultTextView;
	
	@ViewById(R.id.find_teacher_view)
	RelativeLayout findTeacheRelativeLayout;
	
	StudyMapAdapter studyMapAdapter;
	
	BitmapLoader bitmapLoader;
	
	BitmapLoader bitmapLoader2;
	
	@ViewById(R.id.footviewLayout)
	LinearLayout footViewLayout;
	
	LoadMoreManage loadMoreManage;
	
	@Extra
	double latitude,longitude;
	
	@Bean(SearchMapServiceImpl.class)
	SearchMapService searchMapService;
	
	private String searchName;
	
	@Override
	@AfterViews
	public void initView()
	{
		// The adapter gets two image loaders: a circular one with the teacher placeholder and a
		// plain one with the piano placeholder.
		bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.teacher_map_bg);
		
		bitmapLoader2 = new DefaultBitmapLoader(this, R.mipmap.piano_map_bg);
		
		searchMapService.init(this);
		// listview加载更多管理对象
		loadMoreManage = new LoadMoreManage(this, this, listView);
		
		name.addTextChangedListener(this);
		name.setOnEditorActionListener(this);
		// showSoftInput runs 500 ms later on the UI thread, after requestFocus below has already
		// run.
		showSoftInput();
		name.requestFocus();
	}
	
	@UiThread(delay = 500)
	public void showSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(name, 0);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// INVISIBLE rather than GONE keeps the delete icon's space, so the field does not shift as
		// text appears or is cleared.
		if (s.toString().length() > 0)
		{
			delete.setVisibility(View.VISIBLE);	
		}else
		{
			delete.setVisibility(View.INVISIBLE);	
		}

	}

	@Override
	public void afterTextChanged(Editable s)
	{	
		
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		findTeacheRelativeLayout.setVisibility(View.GONE);
		// event is null for an IME action, and a hardware Enter sends both a down and an up event,
		// so the search runs once per press; returning true consumes every action.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
			searchClick();
		}
		return true;
	}
	
	
	@Click(R.id.search)
	public void searchClick()
	{
		searchName = name.getText().toString();
		// Empty text is ignored; otherwise the page counter is reset so that the success callback
		// treats the reply as a fresh first page.
		if(!"".equals(searchName)){
			
			loadMoreManage.clearCurrPage();
			showLoadDataProgressDialog();
			loadMore(1);	
		}
		
	}
	
	@Click(R.id.delete)
	public void deleteClick()
	{
		name.setText("");
	}
	
	@UiThread
	@Override
	public void searchListSuccess(ArrayList<PianoMapInfo> dataList)
	{
		cancelLoadDataProgressDialog();
		
		int currPage = loadMoreManage.getCurrPage();
		// The first reply creates the adapter; after a new search the page counter moves from 0 to
		// 1.
		if (studyMapAdapter == null) {
			studyMapAdapter = new StudyMapAdapter(this,bitmapLoader,bitmapLoader2, dataList,latitude,longitude);
			listView.setAdapter(studyMapAdapter);
			footViewLayout.setVisibility(View.GONE);
			loadMoreManage.loadMoreComplete(currPage + 1);
		} else {
			// currPage 0 means a new search, so the old rows are dropped before the new ones are
			// appended.
			if (currPage == 0) {
				footViewLayout.setVisibility(View.GONE);
				studyMapAdapter.getDataList().clear();
			}
			if (studyMapAdapter != null)
			{
				studyMapAdapter.setLatitude(latitude);
				studyMapAdapter.setLongitude(longitude);
			}
			studyMapAdapter.getDataList().addAll(dataList);
			studyMapAdapter.notifyDataSetChanged();
			// Moves paging on one page. The first-adapter branch above does the same.
			loadMoreManage.loadMoreComplete(currPage + 1);
		}
	}

	@UiThread
	@Override
	public void searchListError(String error,int state)
	{
		alertMessage(error);
		cancelLoadDataProgressDialog();
		int currPage = loadMoreManage.getCurrPage();		
		// The page counter is passed back unchanged, so a failed page can be requested again.
		loadMoreManage.loadMoreComplete(currPage);
		
		// Only a failed first page with state 1 empties the list and shows the footer with the
		// not-found message, which contains the searched name.
		if (currPage == 0&&state==1) {
			
			if(studyMapAdapter!=null){
				studyMapAdapter.getDataList().clear();
				studyMapAdapter.notifyDataSetChanged();
			}
			
			
			resultTextView.setText("没有找到与"+"\""+searchName+"\""+"相关的信息");		
			footViewLayout.setVisibility(View.VISIBLE);			
		}				
	}

	@Override
	public void loadMore(int pageIndex)
	{
		// Every page asks for 20 items and uses the name saved by the last searchClick, not the
		// text currently in the field.
		searchMapService.searchList(searchName,pageIndex,20);		
	}

}
