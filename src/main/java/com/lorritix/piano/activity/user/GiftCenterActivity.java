/*
 * Shows the gift list. onCreate registers an ActivityHelper for this context and binds a
 * GiftAdapter to the gifts list. Each onResume fetches gifts from giftUrl through
 * AvatarUploadRequest, with the reply handled by GiftCallback. buildGiftMaps turns GiftItem
 * objects into key/value rows. A failure to start the request is only logged.
 */
package com.lorritix.piano.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.GiftAdapter;
import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.model.GiftItem;
import com.lorritix.piano.request.AvatarUploadRequest;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//礼品中心
public class GiftCenterActivity extends MyBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ListView listView;
	Context context;
	//礼品
	GiftAdapter adapter;
	ActivityHelper activityHelper;
	/**
	 * loadGifts passes this URL exactly as written, with nothing appended after "accountid=".
	 */
	private String giftUrl = "http://api.service.example/services/service5.ashx?action=2&accountid=";
	List<Map<String,Object>> gifts = new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_giftcenter);
		context = this;
		activityHelper = new ActivityHelper();
		activityHelper.setContext(context);
        activityHelper.register();
        initView();
	}

	@Override
	public void initView() {
		((Button)findViewById(R.id.taskdetails_close2)).setOnClickListener(this);
		listView = (ListView)findViewById(R.id.listView1);
		// The adapter is built over the gifts list object itself, so the rows it shows are
		// whatever that list holds.
		adapter = new GiftAdapter(context, gifts);
		listView.setAdapter(adapter);
	}
	
	private void loadGifts()
	{
		AvatarUploadRequest request = new AvatarUploadRequest();
		request.setCallback(new GiftCallback(this));
		try {
			request.loadGifts(giftUrl);
		} catch (Exception ex) {
			Log.e("GiftCenterActivity", "loadGifts failed", ex);
		};
	}
	
	/**
	 * Builds one map per gift, in input order, each tagged group_tab "2" and keyed by the gift's
	 * field names. An empty input gives an empty list.
	 */
	final List<Map<String,Object>> buildGiftMaps(ArrayList<GiftItem> newGifts)
	{
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < newGifts.size(); i++) {
			GiftItem gift = newGifts.get(i);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("group_tab", "2");
			map.put("IsReal", gift.getIsReal());
			map.put("GoodsID", gift.getGoodsId());
			map.put("GoodsImg", gift.getGoodsImg());
			map.put("GoodsName", gift.getGoodsName());
			map.put("GoodsDesc", gift.getGoodsDesc());
			map.put("GoodsPrice", gift.getGoodsPrice());
			map.put("Status", gift.getStatus());
			map.put("GoodsNum", gift.getGoodsNum());
			map.put("GoodsBuyType", gift.getGoodsBuyType());
			result.add(map);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.taskdetails_close2:
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Gifts are fetched again on every resume, the first display included, so returning to
		// this screen reloads the list.
		loadGifts();
	}
	
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}
	
}
