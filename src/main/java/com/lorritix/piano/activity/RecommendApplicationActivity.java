/*
 * Shows a list of recommended apps fetched by RecommendAppLoader, with this activity registered as
 * the loader's ResponseListener. onCreate shows a loading indicator and requests page 1 with up to
 * 100 entries, and the refresh button repeats that same request. The failure callback shows an
 * error toast. The success callback turns the JSON reply into one map per app and binds them
 * through RecommendAppAdapter. Both callbacks dismiss the loading indicator.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lorritix.piano.adapter.RecommendAppAdapter;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.loader.RecommendAppLoader;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendApplicationActivity extends BaseActivity implements
		View.OnClickListener, ResponseListener{
	
	private Button backButton;
	private Button refreshButton;
	/**
	 * Set to this activity in initView; onCreate passes it to ToastUtil.showLoading and the
	 * adapter uses it later, so initView must run before either.
	 */
	private Context appContext;

	/**
	 * Neither paging value changes anywhere in this class, so every load, refresh included, asks
	 * for the same first page of 100 entries.
	 */
	private int page = 1;
	private int pageSize = 100;
	private static String helpUrl = "http://api.pianoapp.example/services/sysHelp.ashx";
	private RecommendAppLoader recommendLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_application);
		initView();
		ToastUtil.showLoading(appContext);
		recommendLoader = new RecommendAppLoader();
		// The listener is attached before loadApps so that the reply reaches onRequestSuccess or
		// onRequestFailed.
		recommendLoader.setResponseListener(this);
		
		try {
			recommendLoader.loadApps(page, pageSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ToastUtil.dismissLoading();
		}
		
		backButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
	}
	
	@Override
	public void initView() {
		this.appContext = this;
		backButton=(Button)findViewById(R.id.recommend_application_back);
		refreshButton=(Button)findViewById(R.id.recommend_application_refresh);
	}

	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}
		else if(v == refreshButton) {
			try {
				// Refresh reuses the same page and size and, unlike onCreate, does not show the
				// loading indicator first.
				recommendLoader.loadApps(page, pageSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFailed(Object request, int failType) {
		Toast.makeText(this, "网络不正常", Toast.LENGTH_LONG).show();
		ToastUtil.dismissLoading();
	}

	@Override
	public void onRequestSuccess(Object request, JSONObject result) {
		ArrayList<String> arrayList = new ArrayList<String>();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		ListView listview = (ListView)findViewById(R.id.recommend_application_listView);
		
		try {
			// Only state "0" fills the list; any other state leaves the list as it was. Each entry
			// in data must hold string values for ID, Description, Title, LogoUrl and AppLink,
			// because getString throws on a missing key. One bad entry sends control to the catch,
			// and then nothing is bound.
			String state = result.getString("state");
			String message = result.getString("message");
			if(state.equals("0")) {
				JSONArray list_data = result.getJSONArray("data");
				
				int len = list_data.length();
				
				for ( int i = 0; i < len ; i++) {
					JSONObject jsonTitle = list_data.getJSONObject(i); 
					String ID = jsonTitle.getString("ID");
					String Description = jsonTitle.getString("Description");
					String Title = jsonTitle.getString("Title");
					String LogoUrl = jsonTitle.getString("LogoUrl");
					String AppLink = jsonTitle.getString("AppLink");
					
					map = new HashMap<String, String>();
					map.put("ID", ID);
					map.put("Title", Title);
					map.put("Description", Description);
					map.put("LogoUrl", LogoUrl);
					map.put("AppLink", AppLink);
					list.add(map);
				}
				
				// Each successful reply builds a new adapter, which replaces whatever the list
				// showed before; an empty data array binds an empty list.
				RecommendAppAdapter mRecommendAppAdapter = new RecommendAppAdapter(appContext, list);
				listview.setAdapter(mRecommendAppAdapter);
			}
		//出错显示一下
		} catch (Exception e) {
			Toast.makeText(this,"出现异常了!",Toast.LENGTH_LONG).show();
		}
		
		// Runs after both the success path and the catch, so the indicator from onCreate is
		// cleared once the reply is handled.
		ToastUtil.dismissLoading();
	}
}
