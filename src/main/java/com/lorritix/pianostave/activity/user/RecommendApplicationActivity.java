/*
 * Lists recommended applications fetched from a service. On view setup it sends a request and
 * binds an adapter to resultListItems. The @UiThread success callback rebuilds that list from the
 * reply, and the refresh button repeats the same request.
 */
package com.lorritix.pianostave.activity.user;

import android.widget.Button;
import android.widget.ListView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.RecommendListAdapter;
import com.lorritix.pianostave.service.user.iview.IRecommendAppView;
import com.lorritix.pianostave.service.user.userimpl.ToRecommendAppImpl;
import com.lorritix.pianostave.service.user.userservice.RecommendAppService;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: RecommendApplicationActivity
 * @Description: 应用推荐界面
 * 
 */
@EActivity(R.layout.activity_recommend_application)
public class RecommendApplicationActivity extends BaseActivity implements
		IRecommendAppView {

	@ViewById
	Button recommend_application_back;
	@ViewById
	Button recommend_application_refresh;
	@ViewById(R.id.recommend_application_listView)
	ListView listView;
	@Bean(ToRecommendAppImpl.class)
	RecommendAppService recommendAppService;
	RecommendListAdapter recommendListAdapter;
	/**
	 * Shared with recommendListAdapter; it is cleared and refilled in place so the adapter keeps
	 * the same list.
	 */
	private List<Map<String, String>> resultListItems = new ArrayList<Map<String, String>>();
	/**
	 * pageindex and pagesize never change, so every request, initial or refresh, asks for page 1
	 * with up to 100 items.
	 */
	private int pageindex = 1;// 第几页
	private int pagesize = 100;// 每页数量

	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		recommendAppService.init(this);
		showLoadDataProgressDialog();
		recommendAppService.recommendApp(pageindex, pagesize);
		recommendListAdapter = new RecommendListAdapter(
				RecommendApplicationActivity.this, resultListItems);
		listView.setAdapter(recommendListAdapter);
	}

	@Click(R.id.recommend_application_back)
	@Override
	public void backClick() {
		finish();
	}

	@Click(R.id.recommend_application_refresh)
	public void refreshClick() {
		showLoadDataProgressDialog();
		recommendAppService.recommendApp(pageindex, pagesize);
	}

	@Override
	@UiThread
	public void recommendAppSuccess(JSONObject jsonobject) {
		cancelLoadDataProgressDialog();
		String status = TypeUtils.getJsonString(jsonobject, "state");
		// Any state other than "0" keeps the old rows; only the progress dialog is closed.
		if ("0".equals(status)) {
			JSONArray data = TypeUtils.getJsonArray(jsonobject, "data");
			// Clearing first makes a refresh replace the rows instead of appending duplicates.
			resultListItems.clear();
			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = data.getJSONObject(i);
				// Each row holds five strings, keyed ID, Title, Description, LogoUrl and AppLink,
				// which the adapter reads.
				Map<String, String> map = new HashMap<String, String>();
				map.put("ID", TypeUtils.getJsonString(obj, "ID"));
				map.put("Title", TypeUtils.getJsonString(obj, "Title"));
				map.put("Description",
						TypeUtils.getJsonString(obj, "Description"));
				map.put("LogoUrl", TypeUtils.getJsonString(obj, "LogoUrl"));
				map.put("AppLink", TypeUtils.getJsonString(obj, "AppLink"));
				resultListItems.add(map);
			}
			recommendListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	@UiThread
	public void recommendAppError(String msg) {
		cancelLoadDataProgressDialog();
		alertMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog still showing from a pending request.
		cancelLoadDataProgressDialog();
	}

}
