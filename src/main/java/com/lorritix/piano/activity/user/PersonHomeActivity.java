/*
 * Shows another user's profile page: a grid whose header holds the avatar, name, city and two
 * tabs, one for the user's works and one for selected works. In onCreate, initViews builds the
 * views, loader and adapter and then calls loadFromIntent, which reads the account from the Intent
 * extras and requests the first page. HomeWorkLoader posts its results to PersonHomeHandler, which
 * fills myWorks or selectedWorks. The adapter always shows displayedWorks, and the tab clicks copy
 * the cached list for that tab into it. A new Intent for a different account reloads the page in
 * place.
 */
package com.lorritix.piano.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.a.HomeWork;
import com.lorritix.piano.adapter.HomeWorkAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.c.UserSession;
import com.lorritix.piano.d.ShareDialog;
import com.lorritix.piano.f.ConsultRequest;
import com.lorritix.piano.f.HomeWorkLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.piano.views.GridViewWithHeaderAndFooter;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

/**
 * 用户主页
 * 
 */
public class PersonHomeActivity extends Activity implements View.OnClickListener {
	Context context;
	private ImageLoader imageLoader;

	private View footerView, headerView;
	TextView loadingText;
	ProgressBar loadingBar;
	RelativeLayout hintLayout;
	TextView hintText;

	String userName;
	String address;
	String accountId;
	/**
	 * Used both for the round head image and the header background in bindUserInfo, and as the
	 * share icon.
	 */
	String avatarUrl;
	/** 分享地址 */
	String shareUrl;

	private CircleImageView userHead;
	private TextView userNameView;
	private TextView cityView;
	private ImageView shareButton;

	private ImageView messageButton;
	private ImageView backButton;
	private TextView myWorkTab;
	private TextView selectWorkTab;
	private ImageView myWorkLine;
	private ImageView selectWorkLine;
	private RelativeLayout myWorkLayout;
	private RelativeLayout selectWorkLayout;
	private GridViewWithHeaderAndFooter workGrid;
	private ImageView headBg;
	private LinearLayout bgLayout;
	/** 作品列表数据需求 */
	HomeWorkLoader dataLoader;

	/** 作品列表适配器 */
	HomeWorkAdapter workAdapter;

	/** 在界面上展示的数据 */
	ArrayList<HomeWork> displayedWorks = new ArrayList<HomeWork>();

	/** 他的作品列表 */
	ArrayList<HomeWork> myWorks = new ArrayList<HomeWork>();

	/** 他的精选列表 */
	ArrayList<HomeWork> selectedWorks = new ArrayList<HomeWork>();
	/**
	 * Page counters for each tab. The tab click handlers reload only while a counter is still 1
	 * and otherwise reuse the cached list.
	 */
	int workPage = 1;
	int pageSize = 10;
	private int selectPage = 1;
	int selectPageSize = 10;

	/** 是否显示他的精选 */
	boolean showingSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_home);
		context = this;
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.homepage_head_map);
		initViews();
		bindListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads only when the incoming AccountID differs from the account shown; setIntent is
		// needed because loadFromIntent reads getIntent().
		if (intent.hasExtra("AccountID")) {
			if (accountId != null) {
				if (!accountId.equals(intent.getStringExtra("AccountID"))) {
					setIntent(intent);
					loadFromIntent();
					workGrid.smoothScrollToPosition(0);
				}
			}
		}
	}

	/**
	 * Only extras that are present overwrite the fields, so values missing from a new Intent keep
	 * those of the previous account.
	 */
	public void loadFromIntent() {
		Intent intent = getIntent();
		if (intent.hasExtra("AccountID")) {
			accountId = intent.getStringExtra("AccountID");
		}
		if (intent.hasExtra("UserAvatar")) {
			avatarUrl = intent.getStringExtra("UserAvatar");
		}
		if (intent.hasExtra("AccountName")) {
			userName = intent.getStringExtra("AccountName");
		}
		if (intent.hasExtra("Address")) {
			address = intent.getStringExtra("Address");
		}

		if (intent.hasExtra("isSelect")) {
			showingSelected = intent
					.getBooleanExtra("isSelect", false);
		}

		workPage = 1;
		// Requests type 2 for the works tab and type 1 for the selected tab, both with pageSize.
		// When isSelect is set, the header tabs are also restyled to show the selected tab as
		// active.
		if (!showingSelected) {
			dataLoader.load(accountId, workPage, pageSize, 2);
		} else {
			dataLoader.load(accountId, workPage, pageSize,
					1);
			myWorkTab.setTextColor(getResources().getColor(R.color.thin_gray1));
			myWorkLine.setVisibility(View.INVISIBLE);
			selectWorkTab.setTextColor(getResources().getColor(R.color.jacinth));
			selectWorkLine.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.fragment_person_home_work_header, null);
		workGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_home_pager);
		hintLayout = (RelativeLayout) findViewById(R.id.rl_hint);
		hintText = (TextView) findViewById(R.id.tv_hint);
		backButton = (ImageView) findViewById(R.id.iv_back);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		headBg = (ImageView) headerView.findViewById(R.id.iv_head_bg);
		bgLayout = (LinearLayout) headerView.findViewById(R.id.ll_bg);
		userHead = (CircleImageView) headerView
				.findViewById(R.id.iv_user_head);
		userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
		cityView = (TextView) headerView.findViewById(R.id.tv_user_city);
		messageButton = (ImageView) headerView
				.findViewById(R.id.iv_send_message);
		myWorkTab = (TextView) headerView.findViewById(R.id.tv_his_work);
		selectWorkTab = (TextView) headerView
				.findViewById(R.id.tv_his_select_work);
		myWorkLine = (ImageView) headerView.findViewById(R.id.iv_his_work_line);
		selectWorkLine = (ImageView) headerView
				.findViewById(R.id.iv_his_select_work_line);
		myWorkLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_his_work);
		selectWorkLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_his_select_work);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.map_list_footerq, null);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(footerView, params);
		loadingText = (TextView) footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingText.setVisibility(View.GONE);
		loadingBar = (ProgressBar) footerView
				.findViewById(R.id.progressBar1);
		loadingBar.setVisibility(View.GONE);

		// The handler field is set when the object is constructed, so it is already available here
		// even though it is declared at the end of the class.
		dataLoader = new HomeWorkLoader(context, handler);
		workAdapter = new HomeWorkAdapter(context,
				displayedWorks);
		workGrid.addHeaderView(headerView);
		workGrid.addFooterView(layout);
		workGrid.setAdapter(workAdapter);
		// Must run after dataLoader and the tab views are set, because it calls dataLoader.load
		// and may restyle the tabs.
		loadFromIntent();
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		myWorkLayout.setOnClickListener(this);
		selectWorkLayout.setOnClickListener(this);
		workGrid.setOnItemClickListener(new WorkItemClickListener(this));
		workGrid.setOnScrollListener(new WorkGridScrollListener(this));
	}

	final void bindUserInfo() {
		// The same avatar URL fills both the round head and the header background; ImageLoader
		// shows homepage_head_map as its default image.
		imageLoader.display(avatarUrl, userHead);
		imageLoader.display(avatarUrl, headBg);

		userNameView.setText(userName);
		cityView.setText(address);

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_share:
			// Records a share event with Umeng analytics before opening the share dialog.
			MobclickAgent.onEvent(context,"VideoDetail","share");
			Random random = new Random();
			int index = random.nextInt(29) + 1;
			String icon = avatarUrl;
			String url = shareUrl;
			// The share title is the profile's user name followed by a fixed Chinese invitation
			// suffix.
			String title = userName
					+ "的琴坊个人空间，快来看看吧。【琴坊学院】";
			ShareDialog shareDialog = new ShareDialog(
					context,title,
					url, icon,"","0");
			shareDialog.show();
			break;
		case R.id.iv_send_message:
			// Guests are sent to login; a signed-in account of type "1" gets a toast asking it to
			// bind an account, and any other account sends a ConsultRequest whose reply goes to
			// the handler.
			if (PianoApp.isLoggedIn()) {
				if(UserSession.getInstance().getAccountType().equals("1")){
					Toast.makeText(context, "发私信请绑定帐号", Toast.LENGTH_SHORT)
							.show();
				}else {
					new ConsultRequest(context, handler,
							accountId).request();
				}
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.rl_his_work:
			// While workPage is 1, the first page is fetched again; otherwise the cached myWorks
			// is shown without a request.
			if (workPage == 1) {
				workPage = 1;
				dataLoader.load(accountId, workPage, pageSize, 2);
			} else {
				displayedWorks.clear();
				displayedWorks.addAll(myWorks);
				workAdapter.notifyDataSetChanged();
			}
			myWorkTab.setTextColor(getResources().getColor(R.color.jacinth));
			myWorkLine.setVisibility(View.VISIBLE);
			selectWorkTab
					.setTextColor(getResources().getColor(R.color.thin_gray1));
			selectWorkLine.setVisibility(View.INVISIBLE);
			showingSelected = false;
			// The hint is hidden only when the tab has items; when the tab is empty, its
			// visibility is left as it was.
			if( myWorks.size()>0){
				hintLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.rl_his_select_work:
			// Same rule as the works tab, using selectPage, selectPageSize and type 1.
			if (selectPage == 1) {
				selectPage = 1;
				dataLoader.load(accountId, selectPage,
						selectPageSize, 1);
			} else {
				displayedWorks.clear();
				displayedWorks.addAll(selectedWorks);
				workAdapter.notifyDataSetChanged();
			}
			myWorkTab.setTextColor(getResources().getColor(R.color.thin_gray1));
			myWorkLine.setVisibility(View.INVISIBLE);
			selectWorkTab.setTextColor(getResources().getColor(R.color.jacinth));
			selectWorkLine.setVisibility(View.VISIBLE);
			showingSelected = true;
			if(selectedWorks.size() > 0){
				hintLayout.setVisibility(View.INVISIBLE);
			}
			
			break;
		}

	}

	/**
	 * Receives loader and ConsultRequest results; it is created with the activity, before
	 * onCreate.
	 */
	private Handler handler = new PersonHomeHandler(this);

}
