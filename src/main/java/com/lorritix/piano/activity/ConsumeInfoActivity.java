/*
 * Lists the user's consumption records in a pull-to-refresh list with load-more. onCreate finds
 * the views, binds a ConsumeAdapter over items and attaches the load-more and refresh listeners,
 * then starts a ConsumeInfoLoader with the session's user id and phone plus paging values, and
 * results come back through ConsumeInfoHandler. The handler and both listeners receive this
 * activity, and the paging fields are package-visible.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.piano.adapter.ConsumeAdapter;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.loader.ConsumeInfoLoader;
import com.lorritix.piano.model.ConsumeRecord;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Class 消费记录界面
 * 
 */
public class ConsumeInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton closeButton;
	private TextView underlineView;
	ImageView emptyIcon;
	TextView emptyText;
	Context context;
	PullToRefreshListView listView;
	ConsumeAdapter orderAdapter;
	List<ConsumeRecord> items = new ArrayList<ConsumeRecord>();
	List<ConsumeRecord> pendingItems = new ArrayList<ConsumeRecord>();

	boolean hasMore = true;
	int startPage = 2;
	int pageNum = 1;
	int pageSize = 20;
	int lastId = 0;

	private int currentPage = 1;

	/**
	 * Created at field initialization with this activity, so it exists before onCreate hands it to
	 * the loader.
	 */
	Handler handler = new ConsumeInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumeinfo);
		// initView sets context, so it must run before setupList and the loader, which both use
		// it.
		initView();
		setupList();
		new ConsumeInfoLoader(
				context,
				handler,
				hasMore,
				getSavedUserId(),
				getSavedPhone(),
				pageNum,
				pageSize,
				lastId).load();
	}

	/**
	 * Concatenates each record's text with no separator; an empty list gives an empty string.
	 */
	final String concatItemText(ArrayList<ConsumeRecord> arrayList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrayList.size(); i++) {
			sb.append(arrayList.get(i).getText());
		}
		return sb.toString();
	}

	@Override
	public void initView() {
		context = this;
		closeButton = (ImageButton) findViewById(R.id.close);
		emptyIcon = (ImageView) findViewById(R.id.imageView1);
		emptyText = (TextView) findViewById(R.id.nullTextView);
		listView = (PullToRefreshListView) findViewById(R.id.consumeinfoListView);
		underlineView = (TextView) findViewById(R.id.underlinebg);
	}

	private void setupList() {
		closeButton.setOnClickListener(this);
		orderAdapter = new ConsumeAdapter(context, items);
		listView.enableLoadMore();
		listView.setLoadMoreAdapter(orderAdapter);
		listView.setOnLoadMoreListener(new ConsumeLoadMoreListener(this));
		listView.setOnRefreshListener(new ConsumeRefreshListener(this));
	}

	/**
	 * Reads from the session singleton on each call, so the loader gets the currently stored id.
	 */
	final String getSavedUserId() {
		return UserSession.getInstance().getUserId();
	}

	final String getSavedPhone() {
		return UserSession.getInstance().getPhone();
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			finish();
		}
	}
}
