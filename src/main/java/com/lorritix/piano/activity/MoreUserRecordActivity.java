/*
 * Shows one account's homework records in a list, taking the account ID and name from the
 * launching intent. onCreate builds the list with a footer whose loading text and spinner start
 * hidden, then attaches a RecordScrollListener and a RecordItemClickListener2 that are given this
 * activity. It asks HomeWorkLoader for the first page. The loader reports back through the
 * RecordHandler passed to it. The records list given to UserRecordAdapter is the one held in the
 * records field.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.piano.model.HomeWork;
import com.lorritix.piano.request.HomeWorkLoader;
import com.lorritix.pianostave.R;

import java.util.ArrayList;

public class MoreUserRecordActivity extends com.lorritix.piano.activity.BaseActivity
{
	/**
	 * Page size and index sent with each load; onCreate sets them to 10 and 1 for the first
	 * request.
	 */
	int pageSize;
	int pageIndex;
	private ListView listView;
	String accountId;
	private String accountName;
	Context context;

	/**
	 * The same list instance is handed to UserRecordAdapter in onCreate, so entries added here
	 * belong to the list the adapter was built on.
	 */
	ArrayList<HomeWork> records;
	
	com.lorritix.piano.adapter.UserRecordAdapter adapter;
	TextView loadingText;
	ProgressBar footerProgress;
	private View footerView;
	Handler handler;
	HomeWorkLoader request;
	ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morepinlun);
		this.pageIndex = 1;
		this.pageSize = 10;
		this.records = new ArrayList<HomeWork>();
		// Created before HomeWorkLoader because the loader is constructed with this handler.
		this.handler=new RecordHandler(this);
		this.context=this;
		this.accountId=getIntent().getStringExtra("AccountID");
		this.accountName=getIntent().getStringExtra("AccountName");
		ImageButton close=(ImageButton)findViewById(R.id.close);
		this.progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		close.setOnClickListener(new RecordCloseListener(this));
		listView=(ListView)this.findViewById(R.id.morelistView1);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(accountName);
		// Inflated with no parent and wrapped in a LinearLayout with fill-parent params, and that
		// wrapper is what becomes the list footer.
		this.footerView=LayoutInflater.from(context).inflate(R.layout.map_list_footerq, null);
		LinearLayout layout=new LinearLayout(context);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		layout.addView(footerView,lp);
		this.loadingText=(TextView)footerView.findViewById(R.id.loading);
		this.loadingText.setTextColor(Color.GRAY);
		// Footer text and spinner start hidden until a load needs them.
		this.loadingText.setVisibility(View.GONE);
		this.footerProgress=(ProgressBar)footerView.findViewById(R.id.progressBar1);
		this.footerProgress.setVisibility(View.GONE);
		this.listView.addFooterView(layout);
		this.listView.setOnScrollListener(new RecordScrollListener(this));
		this.listView.setOnItemClickListener(new RecordItemClickListener2(this));
		this.request=new HomeWorkLoader(context, this.handler);
		// The first request goes out before the adapter is set, so the list already has its
		// adapter by the time the handler delivers the response.
		this.request.load(accountId, pageIndex, pageSize, 2);
		this.adapter=new com.lorritix.piano.adapter.UserRecordAdapter(context,this.records);
		this.listView.setAdapter(adapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
