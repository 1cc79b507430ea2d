/*
 * Lists the logged-in user's consumption records page by page. onCreate takes UserSession, and
 * initView adds a loading footer and a scroll listener, then requests page 1 with account id,
 * token, page, pageSize and app version. Replies go to RecordCallback, and buildRecordMaps turns
 * ConsumptionRecord objects into the key/value rows the list works with. Scrolling near the end
 * asks for the next page only when no request is in flight and records holds exactly pageSize
 * entries.
 */
package com.lorritix.piano.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.ConsumptionAdapter;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.model.ConsumptionRecord;
import com.lorritix.piano.request.AvatarUploadRequest;
import com.lorritix.piano.session.UserSession;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumptionDetailsActivity extends MyBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	ListView listView;
	Context context;
	private UserSession userManager;
	//消费记录
	List<Map<String,Object>> records = new ArrayList<Map<String,Object>>();
	/**
	 * page is 1-based. loading stays true from the moment a next-page request starts, so further
	 * scroll events cannot start a second one.
	 */
	int page = 1;
	ConsumptionAdapter adapter;
	private View footerView;
	private TextView loadingText;
	private ProgressBar loadingProgress;
	boolean loading;
	/**
	 * Holds the first visible row at the time the last next-page request started.
	 */
	private int firstVisibleItem;
	ImageView emptyImage;
	TextView emptyText;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_details);
		context = this;
		userManager = UserSession.getInstance();
		initView();
	}

	@Override
	public void initView() {
		((Button) findViewById(R.id.taskdetails_close2)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView1);
		emptyImage = (ImageView) findViewById(R.id.imageView1);
		emptyText = (TextView) findViewById(R.id.nullTextView);

		// The footer carries the loading text and progress bar under the last record. Because it
		// is a list item, it is counted in onScroll's totalItemCount.
		footerView = LayoutInflater.from(context).inflate(R.layout.map_list_footerq, null);
		new LinearLayout(context);
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		loadingText = (TextView) footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.progressBar1);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		loadRecords();
	}
	
	private void loadRecords()
	{
		AvatarUploadRequest request = new AvatarUploadRequest();
		request.setCallback(new RecordCallback(this));
		try {
			// If the request cannot start, the footer is hidden, loading is cleared and page steps
			// back so the page can be asked for again.
			request.loadConsumptionRecords(userManager.getAccountId(), userManager.getToken(),page, pageSize, AppSession.getInstance(context).getVersion(), true);
		} catch (Exception ex) {
			loadingText.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			loading = false;
			if(page > 1)
			{
				page --;
			}
		};
	}

	/**
	 * Builds one map per record, in input order, each tagged group_tab "3" and keyed by the
	 * record's field names. An empty input gives an empty list.
	 */
	final List<Map<String,Object>> buildRecordMaps(ArrayList<ConsumptionRecord> newRecords)
	{
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < newRecords.size(); i++) {
			ConsumptionRecord record = newRecords.get(i);
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("group_tab", "3");
			map.put("TPrice", record.getTPrice());
			map.put("Num", record.getNum());
			map.put("AccountID", record.getAccountId());
			map.put("OrderID", record.getOrderId());
			map.put("Type", record.getType());
			map.put("UPrice", record.getUnitPrice());
			map.put("OrderName", record.getOrderName());
			map.put("CreateDate", record.getCreateDate());
			result.add(map);
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taskdetails_close2:
			finish();
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. With 20 records plus the footer (21 items), a first
		// visible row of 12 and 8 visible rows gives 20 >= 20, which fires. The zero check stops
		// it firing before the list has any items.
		if((firstVisibleItem+visibleItemCount >= totalItemCount -1) && (totalItemCount != 0) && !loading)
		{
			// A further page is only asked for when records holds exactly pageSize (20) entries.
			if(records.size() == pageSize)
			{
				loading = true;
				loadingText.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.VISIBLE);
				page ++;
				this.firstVisibleItem = firstVisibleItem;
				loadRecords();
			}
			else
			{
				// Otherwise the footer is hidden and page steps back by one. Each such scroll
				// event lowers it again until it reaches 1.
				loadingText.setVisibility(View.GONE);
				loadingProgress.setVisibility(View.GONE);
				loading = false;
				if(page > 1)
				{
					page --;
				}
			}
		}
	}
}
