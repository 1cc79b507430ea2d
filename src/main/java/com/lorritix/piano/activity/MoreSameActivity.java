/*
 * Shows a growing list of records of the same kind as the RecordID intent extra, and loads more as
 * the user nears the end of the list. Paging always asks for page 1 with a page size that grows by
 * 10, and onJsonResponse appends only the entries beyond those already held. The isLoading flag is
 * set with each request and cleared by a response or a network error, so onScroll cannot send a
 * second request while one is pending. Once the end of the data is detected, the flag stays set.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.piano.adapter.RecordAdapter;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.RecordItem;
import com.lorritix.piano.task.MoreSameRequest;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreSameActivity extends BaseActivity implements
		AbsListView.OnScrollListener, ResponseListener {
	private ImageButton closeButton;
	private ListView listView;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private ProgressBar progressBar;
	private MoreSameRequest moreSameRequest;
	private String recordId;
	private String recordName;
	ArrayList<RecordItem> records = new ArrayList<RecordItem>();
	Context context;
	private RecordAdapter adapter;
	private int pageSize = 10;
	private boolean loadingMore;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_morepinlun);
		this.context = this;
		this.recordName = getIntent().getStringExtra("RecordName");
		this.closeButton = ((ImageButton) findViewById(R.id.close));
		this.progressBar = ((ProgressBar) findViewById(R.id.progressBar1));
		this.closeButton.setOnClickListener(new CloseClickListener(this));

		this.listView = ((ListView) findViewById(R.id.morelistView1));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("同类");

		// The footer is wrapped in a LinearLayout and added before any adapter is set, because
		// older Android versions require addFooterView to come before setAdapter.
		this.footerView = LayoutInflater.from(context).inflate(
				R.layout.map_list_footerq, null);
		LinearLayout footerViewLayout = new LinearLayout(context);
		LinearLayout.LayoutParams footerViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		footerViewLayout.addView(footerView, footerViewLayoutParams);
		this.footerText = ((TextView) footerView.findViewById(R.id.loading));
		this.footerText.setTextColor(Color.GRAY);
		this.footerText.setVisibility(View.GONE);
		this.footerProgress = ((ProgressBar) footerView
				.findViewById(R.id.progressBar1));
		this.footerProgress.setVisibility(View.GONE);
		listView.setOnScrollListener(this);
		listView.addFooterView(footerViewLayout);
		this.recordId = getIntent().getStringExtra("RecordID");
		this.moreSameRequest = new MoreSameRequest();
		this.moreSameRequest.setListener(this);
		// The first request is not a load-more, so its response builds the adapter.
		this.loadingMore = false;
		try {
			this.moreSameRequest.execute(this.recordId, UserSession.getInstance().getAccountId(), 1,
					this.pageSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onNetworkError(Object tag, int errorCode) {
		// Clearing isLoading lets the next scroll to the bottom retry the load, and that retry
		// raises pageSize by another 10.
		Toast.makeText(this.context, "网络不正常", 1).show();
		isLoading = false;
		this.progressBar.setVisibility(View.GONE);
		this.footerText.setVisibility(View.GONE);
		this.footerProgress.setVisibility(View.GONE);
	}

	@Override
	public void onJsonResponse(Object tag, JSONObject json) {
		try {
			String flag = json.getString("state");
			if (flag.equals("0")) {
				JSONArray dataArray = json.getJSONArray("data");
				// the response holds the whole list so far; only entries past the loaded ones are added
				for (int i = records.size(); i < dataArray.length(); i++) {
					// For example, with 10 records held and 20 entries returned, indices 10 to 19
					// become new RecordItems. A missing key makes getString throw, so the rest of
					// the response is dropped and the JSONException is only printed.
					JSONObject ob = dataArray.getJSONObject(i);
					RecordItem s = new RecordItem();
					s.setUploadDate(ob.getString("UploadDate"));
					s.setUserAvatar(ob.getString("UserAvatar"));
					s.setTeacherName(ob.getString("TeacherName"));
					s.setBookName(ob.getString("BookName"));
					s.setRecordName(ob.getString("RecordName"));
					s.setStaffId(ob.getString("StaffID"));
					s.setAccountId(ob.getString("AccountID"));
					s.setRecordId(ob.getString("RecordID"));
					s.setPraiseCount(ob.getString("PraiseCount"));
					s.setComment(ob.getString("Comment"));
					s.setOrganization(ob.getString("Organization"));
					s.setUnitPrice(ob.getString("UnitPrice"));
					s.setStaffName(ob.getString("StaffName"));
					s.setMarkResult(ob.getString("MarkResult"));
					s.setStatus(ob.getString("Status"));
					s.setBookId(ob.getString("BookID"));
					s.setCategory(ob.getString("Category"));
					s.setFileType(ob.getString("FileType"));
					s.setAccountName(ob.getString("AccountName"));
					s.setRecordUrl(ob.getString("RecordUrl"));
					s.setCommentCount(ob.getString("CommentCount"));
					this.records.add(s);
				}
				// loadingMore stays false until the first load-more request, so the adapter is
				// built once and later responses only refresh it.
				if (this.loadingMore) {
					adapter.notifyDataSetChanged();
					isLoading = false;
				} else {
					adapter = new RecordAdapter(this.context, records, 1, 2);
					listView.setCacheColorHint(0);
					listView.setAdapter(adapter);
					isLoading = false;
				}
				// Detects the end of the data: the check holds when the list has at most pageSize
				// - 10 records. For example, pageSize 20 with 10 records gives 20 >= 20, so the
				// footer hides and isLoading stays true, which blocks further requests; with 20
				// records, 20 >= 30 fails and paging continues.
				if (pageSize >= records.size() + 10) {
					footerText.setVisibility(View.GONE);
					footerProgress.setVisibility(View.GONE);
					isLoading = true;
				}
				listView.setOnItemClickListener(new RecordItemClickListener(
						this));
			}else if (flag.equals("1")) {
				footerText.setVisibility(View.GONE);
				footerProgress.setVisibility(View.GONE);
				Toast.makeText(this.context, "没有同类", 0).show();
			}
			this.progressBar.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible item is within one of the end (the footer counts as an
		// item), the list is non-empty and no request is pending. For example, 11 items with
		// positions 4 to 10 visible gives 4 + 7 = 11 >= 10.
		if ((firstVisibleItem + visibleItemCount >= totalItemCount - 1)
				&& (totalItemCount != 0) && !isLoading) {
			this.footerText.setText("加载更多...");
			this.footerText.setVisibility(View.VISIBLE);
			this.footerProgress.setVisibility(View.VISIBLE);
			// Grows the requested size instead of the page number, which stays 1.
			this.pageSize += 10;
			this.loadingMore = true;
			try {
				this.moreSameRequest.execute(this.recordId, UserSession.getInstance().getAccountId(), 1,
						this.pageSize);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Set right after execute so that later scroll events in the same fling send no
			// duplicate request.
			isLoading = true;
		}
	}
}
