/*
 * Shows the comments on one record and lets the user post a new one. Paging does not step through
 * pages: every request asks for page 1 with a pageSize that grows by 10 as the user scrolls near
 * the end. So each response holds every comment loaded so far plus more, and onSuccess appends
 * only the entries past comments.size(). The loading flag blocks overlapping scroll requests and
 * later marks the end of the data. loadingMore decides whether a response builds a new adapter or
 * refreshes the existing one, and on failure it also decides whether the page-size increase is
 * undone. Posting goes through CommentSender, which gets the CommentHandler.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.adapter.CommentAdapter2;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.dialog.ActivityHelper;
import com.lorritix.piano.dialog.CommentSender;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.Comment2;
import com.lorritix.piano.request.CommentRequest;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoresCommentActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,ResponseListener{
	
	private View footerView;
	private ProgressBar progressBar;
	private ListView listView;
	private TextView loadingText;
	private ProgressBar footerProgress;
	Context context;
	/**
	 * True while a request is in flight, and also left true once the data is exhausted, so
	 * onScroll stops requesting.
	 */
	private boolean loading=false;
	private ImageLoader imageLoader;
	/**
	 * Number of comments requested from page 1; it is cumulative, so 10, then 20, then 30 as the
	 * user scrolls.
	 */
	int pageSize=10;
	String recordId; 
	ArrayList<Comment2> comments;
	private CommentAdapter2 adapter;
	/**
	 * Stays false for the first load so onSuccess creates the adapter; set to true by the first
	 * scroll-triggered load.
	 */
	private boolean loadingMore;
	private String commentRecordId;
	private ActivityHelper statHelper;
	private String recordUrl;
	private String accountId;
	private String accountName;
	private String praiseCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_morepinlun);
		this.context=this;
		this.statHelper = new ActivityHelper();
		this.statHelper.init(context);
		this.imageLoader=new ImageLoader(Glide.with(this));
		this.comments=new ArrayList<Comment2>();
		this.recordId=getIntent().getStringExtra("RecordID");
		this.recordUrl=getIntent().getStringExtra("RecordUrl");
		// Reads the same extra as recordId; this copy is what CommentSender receives.
		this.commentRecordId=getIntent().getStringExtra("RecordID");
		this.accountId=getIntent().getStringExtra("AccountID");
		this.accountName=getIntent().getStringExtra("AccountName");
		this.praiseCount=getIntent().getStringExtra("PraiseCount");
		progressBar=(ProgressBar)findViewById(R.id.progressBar1);
		this.listView=(ListView)this.findViewById(R.id.morelistView1);
		this.footerView=LayoutInflater.from(context).inflate(R.layout.map_list_footerq, null);
		LinearLayout layout=new LinearLayout(context);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
		layout.addView(footerView,lp);
		Button sendMessage = (Button)findViewById(R.id.sendMessage);
		sendMessage.setVisibility(View.VISIBLE);
		this.loadingText=(TextView)footerView.findViewById(R.id.loading);
		this.loadingText.setTextColor(Color.GRAY);
		this.loadingText.setVisibility(View.GONE);
		this.footerProgress=(ProgressBar)footerView.findViewById(R.id.progressBar1);
		this.footerProgress.setVisibility(View.GONE);
		// The footer is added before any adapter is set, so it is counted in totalItemCount in
		// onScroll.
		this.listView.addFooterView(layout);
		this.listView.setOnScrollListener(this);
		sendMessage.setOnClickListener(this);
		ImageButton close=(ImageButton)findViewById(R.id.close);
		close.setOnClickListener(new CommentCloseListener(MoresCommentActivity.this));
		loadingMore=false;
		this.commentRequest=new CommentRequest();
		this.commentRequest.setListener(this);
		try {
			// The initial request is for 10 comments. A FileNotFoundException is only printed, and
			// in that case the progress bar is left visible.
			this.commentRequest.load( UserSession.getInstance().getTicket(), 1, this.pageSize, this.recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created in onCreate and reused for every later request; its listener is this activity.
	 */
	CommentRequest commentRequest;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer. With 10 comments plus the footer, total is 11, so
		// seeing the last comment (for example first 5 plus 6 visible, giving 11, which is at
		// least 10) starts the next request. The total of zero is excluded so an empty list never
		// triggers a load.
		if(firstVisibleItem+visibleItemCount>=totalItemCount-1 && totalItemCount!=0 && !loading)
		{
			loadingText.setText("加载更多...");
			loadingText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			// Grows the request by 10 instead of moving to a page 2. onFailure takes the 10 back
			// off.
			pageSize=pageSize+10;
			loadingMore=true;
			try {
				this.commentRequest.load( UserSession.getInstance().getTicket(), 1, this.pageSize, this.recordId);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Set after the call returns, so a callback that runs synchronously would have its
			// loading=false overwritten.
			loading=true;
		}
	}
	@Override
	public void onFailure(Object id, int errorCode) {
		Toast.makeText(context, "网络不正常", Toast.LENGTH_LONG).show();
		progressBar.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		if(loadingMore)
		{
			// Undoes the +10 from onScroll so a retry asks for the same count again; loading=false
			// lets the next scroll retry.
			pageSize=pageSize-10;
		}
		loading=false;
	}
	@Override
	public void onSuccess(Object id, JSONObject json) {
		try {
			String state=json.getString("state");
			if(state.equals("0"))
			{  
				JSONArray jsonArray=json.getJSONArray("data");
				// Starts at the number already held because each response repeats earlier
				// comments. Example: with 10 held and 20 returned, only indices 10 to 19 are
				// added. A response no longer than the list adds nothing.
				for(int i=comments.size();i<jsonArray.length();i++)
				{
					JSONObject jsonobject=jsonArray.getJSONObject(i);
					Comment2 comment=new Comment2();
					comment.setAccountName(jsonobject.getString("AccountName"));
					comment.setComment(jsonobject.getString("Comment"));
					comment.setCreateDate(jsonobject.getString("CreateDate"));
					comment.setUserAvatar(jsonobject.getString("UserAvatar"));
					this.comments.add(comment);
				}
				if(!loadingMore)
				{
					// The first successful load creates the adapter over the shared comments list;
					// later loads only notify it.
					this.adapter=new CommentAdapter2(context,this.comments);
					this.listView.setCacheColorHint(0);
					this.listView.setAdapter(adapter);
					loading=false;
				}
				else
				{
					this.adapter.notifyDataSetChanged();
					loading=false;
				}
				// True when the last response added no comments beyond the previous request size.
				// Example: pageSize 20 with 10 comments gives 20 >= 20, so the footer hides and
				// loading stays true, which stops further scroll loads. With 15 comments it is 20
				// >= 25, false, so paging continues.
				if(pageSize>=10+this.comments.size())
				{
					this.loadingText.setVisibility(View.GONE);
					footerProgress.setVisibility(View.GONE);
					loading=true;
				}
				// Replaced on every successful load with a fresh listener bound to this activity.
				this.listView.setOnItemClickListener(new CommentItemClickListener(this));
			}
			else if(state.equals("1"))
			{
				// State "1" shows a short toast (duration 0 is Toast.LENGTH_SHORT) and opens the
				// compose dialog straight away.
				Toast.makeText(context, "没有评论", 0).show();
				CommentSender sender = new CommentSender(context, commentRecordId, recordUrl, handler);
				sender.show();
			}
			progressBar.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Initialised as a field, so it already exists before onCreate and before either CommentSender
	 * is built.
	 */
	private Handler handler=new CommentHandler(this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendMessage:
			CommentSender sender = new CommentSender(context, commentRecordId, recordUrl, handler);
			sender.show();
			break;

		default:
			break;
		}		
	}
}
