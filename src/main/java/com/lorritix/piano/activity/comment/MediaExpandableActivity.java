/*
 * Shows music and video works in a pinned-header expandable list, with two tabs and an ad strip
 * per media type. On start it fills six in-memory lists from two local caches, shows the cached
 * music list at once, then asks the server for fresh data through requestData. switchTab copies
 * the list chosen by mediaType and musicPageNo into the shared currentList and currentGroups,
 * which the adapter reads. RefreshReceiver bumps praise, comment or browse counts in place when a
 * broadcast arrives. parseAndCacheData rewrites the caches from server JSON.
 */
package com.lorritix.piano.activity.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.SearchCommentActivity;
import com.lorritix.piano.activity.user.MyWorksActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.download.DownloadTask;
import com.lorritix.piano.listener.LoadCallback;
import com.lorritix.piano.views.expandable.PinnedHeaderExpandableListView;
import com.lorritix.piano.views.expandable.XListView;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MediaExpandableActivity extends BaseActivity implements
		OnClickListener, LoadCallback {
	/**
	 * Selects which of the two sub-lists (1 or 2) switchTab and RefreshReceiver read, for both
	 * music and video.
	 */
	int musicPageNo = 1;
	int musicPageSize = 10;
	int musicSecondPageSize = 10;

	int videoPageSize = 10;
	int videoSecondPageSize = 10;

	/**
	 * Per-list page counters; switchTab only fires a network request for a list whose counter is
	 * still 1.
	 */
	int musicFirstPage = 1;
	int musicSecondPage = 1;

	int videoFirstPage = 1;
	int videoSecondPage = 1;

	private Thread loadThread;
	/**
	 * 1 selects music and 2 selects video; onClick sets it and it is passed to the search screen
	 * as "type".
	 */
	int mediaType = 1;
	private com.lorritix.piano.util.Utils utils;
	/**
	 * 上下文
	 */
	Context context;
	/**
	 * 列表控件
	 */
	PinnedHeaderExpandableListView expandableListView;
	private RefreshReceiver refreshReceiver;
	/**
	 * 数据适配器
	 */
	com.lorritix.piano.views.expandable.MediaExpandableAdapter adapter;
	/**
	 * 加载更多
	 */
	TextView loadingText;
	ProgressBar loadingProgress;
	/**
	 * 底部视图
	 */
	private View footerView, headerView;
	private com.lorritix.piano.dialog.RecordManager uploadDialog;
	private ImageButton searchButton, listButton, uploadButton;
	/**
	 * 此处为假按钮+条目切换，而不是TabHost
	 */
	private Button musicButton, videoButton;
	/**
	 * 本地数据访问接口
	 */
	com.lorritix.piano.data.RecordCache localCommentStore;
	com.lorritix.piano.data.AdCache localPraiseStore;
	/**
	 * 本地数据
	 */
	JSONArray cachedGroupArray;
	JSONArray cachedAdArray;

	String currentTab = "1";
	/**
	 * 动态数据列表
	 */
	public ArrayList<com.lorritix.piano.model.HomeWork> currentList = new ArrayList<com.lorritix.piano.model.HomeWork>(); // 音乐/视频
	ArrayList<com.lorritix.piano.model.HomeWork> musicFirstList = new ArrayList<com.lorritix.piano.model.HomeWork>(); // 音乐第一条目
	ArrayList<com.lorritix.piano.model.HomeWork> musicSecondList = new ArrayList<com.lorritix.piano.model.HomeWork>(); // 音乐第二条目
	ArrayList<com.lorritix.piano.model.HomeWork> videoFirstList = new ArrayList<com.lorritix.piano.model.HomeWork>();  // 视频第一条目
	ArrayList<com.lorritix.piano.model.HomeWork> videoSecondList = new ArrayList<com.lorritix.piano.model.HomeWork>(); // 视频第二条目
	/**
	 * 固定广告数据
	 */
	private String[] tabKeys = new String[2]; 
	/**
	 * Same pattern as currentList: a shared ad list that is refilled in place from musicAdGroups
	 * or videoAdGroups.
	 */
	ArrayList<com.lorritix.piano.model.Advertisement> currentGroups = new ArrayList<com.lorritix.piano.model.Advertisement>(); // 当前广告列表
	ArrayList<com.lorritix.piano.model.Advertisement> musicAdGroups = new ArrayList<com.lorritix.piano.model.Advertisement>(); // 音乐广告列表
	ArrayList<com.lorritix.piano.model.Advertisement> videoAdGroups = new ArrayList<com.lorritix.piano.model.Advertisement>(); // 视频广告列表
	/**
	 * 父条目动态数据
	 */
	public ArrayList<ArrayList<com.lorritix.piano.model.HomeWork>> groupLists = new ArrayList<ArrayList<com.lorritix.piano.model.HomeWork>>();

	/**
	 * 双击返回
	 */
	private int backPressCount = 0;
	private long firstBackTime = 0;
	private long secondBackTime = 0;
	/**
	 * 异步回调消息处理器
	 */
	Handler uiHandler = new UiHandler(this);

	/**
	 * Broadcast action that RefreshReceiver listens for; it has the same text as this class's full
	 * name.
	 */
	public static String actionRefresh = "com.lorritix.piano.activity.comment.MediaExpandableActivity";
	boolean isFirstLoad = true;
	boolean tabReset = false;
	int selectedGroup;

	/**
	 * 上下拉刷新接口回调
	 */
	XListView.RefreshListener listViewListener = new ListViewCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediaexpand);
		context = this;
		tabKeys[0] = "0";
		tabKeys[1] = "1";
		initView();
	}

	@Override
	public void initView() {
		utils = new com.lorritix.piano.util.Utils(); 
		localCommentStore = new com.lorritix.piano.data.RecordCache(context); 
		localPraiseStore = new com.lorritix.piano.data.AdCache(context);
		// Must run before the lists below are copied into currentList and currentGroups; otherwise
		// the first screen would be empty until the network answers.
		loadCachedData();

		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
		musicButton = (Button) findViewById(R.id.music);
		videoButton = (Button) findViewById(R.id.video);

		uploadButton = (ImageButton) findViewById(R.id.button_upload);
		searchButton = (ImageButton) findViewById(R.id.searchButton);
		listButton = (ImageButton) findViewById(R.id.button_list);
		searchButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		currentList.addAll(musicFirstList);
		currentGroups.addAll(musicAdGroups);
		// Group 0 and group 1 both point to currentList; only group 1 is expanded below.
		groupLists.add(currentList);
		groupLists.add(currentList);
		footerView = LayoutInflater.from(context).inflate(			// 底部item布局
				R.layout.map_list_footerq, null);		
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layout.addView(footerView, params);
		loadingText = (TextView) footerView.findViewById(R.id.loading); 
		loadingText.setTextColor(Color.GRAY);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.progressBar1); 
		headerView = getLayoutInflater().inflate(R.layout.group_head,				// 头部item布局
				expandableListView, false);
		expandableListView.setHeaderView(headerView, uiHandler, context);			// headerView配置
		adapter = new com.lorritix.piano.views.expandable.MediaExpandableAdapter(uiHandler, groupLists, tabKeys,			// ListView控件配置
				context, expandableListView, currentGroups, 0);				
		expandableListView.setAdapter(adapter);
		// Opens group 1 so its children (the works) are visible straight away.
		expandableListView.expandGroup(1);
		expandableListView.addFooterView(footerView);			
		// Pull-up loading starts off; only pull-down refresh is active at first.
		expandableListView.setPullLoadEnable(false);
		expandableListView.setXListViewListener(listViewListener);
		expandableListView.setPinnedHeaderScroll(this);

		// Requests fresh data for the music tab, list 1, page 1, with page size 10, on top of the
		// cached data already shown.
		requestData("1", musicFirstPage, musicPageSize,			// 音乐页
				true, false, 1, 1);	
		loadThread = new Thread(new LoadRunnable(this));
		if (!loadThread.isAlive())			
			loadThread.start();
	}

	/**
	 * Resets both the pull-down and pull-up indicators, so it can close either kind of load, and
	 * clears the refresh time label.
	 */
	final void onLoadFinished() {
		expandableListView.stopRefresh();
		expandableListView.stopLoadMore();
		expandableListView.setRefreshTime(""); 
	}

	/**
	 * Builds a MediaListTask from the media type, type id, page and page size, each turned into a
	 * string. The result goes to a MediaListCallback that is given the same media type, type id
	 * and page, so the reply can be matched to its list. For the first screen the call is ("1", 1,
	 * 10, true, false, 1, 1): music, list 1, page 1, 10 items.
	 */
	final void requestData(String t_typeId, int page, int pageSize,			 		
			boolean refresh, boolean loadMore, int litemType, int pageType) { // 第一次进入"1",第1页,加载10条,true,false,1,1
		com.lorritix.piano.task.MediaListTask loader = new com.lorritix.piano.task.MediaListTask(""
				+ litemType, t_typeId, "" + page, "" + pageSize, context);
		loader.setListener(new MediaListCallback(this, litemType, t_typeId, page));
		loader.load();					
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab button sets mediaType first, because switchTab reads it, and then restyles both
		// buttons so only the chosen one looks selected.
		case R.id.video:
			tabReset = false;
			mediaType = 2;
			switchTab();
			musicButton
					.setBackgroundColor(PianoApp.resources
							.getColor(R.color.transparent));
			videoButton.setBackgroundResource(R.drawable.mediaselect_up);
			videoButton.setTextColor(PianoApp.resources
					.getColor(R.color.button_press));
			musicButton.setTextColor(PianoApp.resources
					.getColor(R.color.white));
			break;
		case R.id.music:
			tabReset = false;
			mediaType = 1;
			switchTab();
			musicButton.setBackgroundResource(R.drawable.mediaselect_up);
			videoButton
					.setBackgroundColor(PianoApp.resources
							.getColor(R.color.transparent));
			musicButton.setTextColor(PianoApp.resources
					.getColor(R.color.button_press));
			videoButton.setTextColor(PianoApp.resources
					.getColor(R.color.white));
			break;
		case R.id.button_upload:
			MobclickAgent.onEvent(context, "shangchuan");
			// The upload dialog is built on first use and then reused.
			if (uploadDialog == null)
				uploadDialog = new com.lorritix.piano.dialog.RecordManager(context,
						false);
			uploadDialog.show();
			break;

		case R.id.button_list:
			MobclickAgent.onEvent(context, "daishangchuan");
			// With no account id a login dialog opens; a guest account (flag "1") only gets a
			// toast; any other account opens MyWorksActivity.
			if (TextUtils.isEmpty(com.lorritix.piano.data.UserSession.getInstance().getAccountId()))
				new LoginDialog(context).show();
			else {
				if (com.lorritix.piano.data.UserSession.getInstance().getGuestFlag().equals("1")) {
					Toast.makeText(this, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				} else {
					startActivity(new Intent(this, MyWorksActivity.class));
				}
			}
			break;
		case R.id.searchButton:
			MobclickAgent.onEvent(context, "dianping");
			Intent intent = new Intent(context, SearchCommentActivity.class);
			intent.putExtra("type", mediaType);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Example: mediaType 2 with musicPageNo 1 copies videoAdGroups and videoFirstList into the
	 * shared lists, then calls requestData("1", videoFirstPage, videoPageSize, ..., 2, 1) only if
	 * videoFirstPage is still 1. Video also uses musicPageNo to choose between its two lists.
	 */
	final void switchTab() {
		currentGroups.clear();
		currentList.clear();
		if (mediaType == 1) {				// mediaType在onClick中定义，两种值，1或者2
			if (musicPageNo == 1) {
				currentGroups.addAll(musicAdGroups);				// 音乐滚动bar的图和文字			
				currentList.addAll(musicFirstList);					// 音乐列表
			} else if (musicPageNo == 2) {
				currentGroups.addAll(musicAdGroups);
				currentList.addAll(musicSecondList);
			}
		} else if (mediaType == 2) {
			if (musicPageNo == 1) {
				currentGroups.addAll(videoAdGroups);
				currentList.addAll(videoFirstList);
			} else if (musicPageNo == 2) {
				currentGroups.addAll(videoAdGroups);
				currentList.addAll(videoSecondList);
			}
		}
		if (mediaType == 1) {
			if (musicPageNo == 1) {
				if (musicFirstPage == 1) {
					requestData("1", musicFirstPage, musicPageSize,
							true, false, 1,
							1);
				}
			} else if (musicPageNo == 2) {
				if (musicSecondPage == 1) {
					requestData("2", musicSecondPage,
							musicSecondPageSize, true, false,
							1,
							1);
				}
			}
		} else if (mediaType == 2) {
			if ((musicPageNo == 1)) {
				if (videoFirstPage == 1) {
					requestData("1", videoFirstPage, videoPageSize,
							true, false, 2,
							1);
				}
			} else if (musicPageNo == 2) {
				if (videoSecondPage == 1) {
					requestData("2",
							videoSecondPage, videoSecondPageSize, true, false,
							2, 1);
				}
			}
		}
		// The list view and the adapter both receive the same page number before the redraw, so
		// they show the same sub-list.
		expandableListView.setPage(musicPageNo);
		adapter.setPage(musicPageNo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the cached ads and works for one type id and ad type. The old entries are deleted
	 * first, then whatever parses is saved. If JSON parsing fails part way, nothing is saved for
	 * that part, so the deleted entries stay gone. A null array skips its save, but the delete
	 * still takes place.
	 */
	private void parseAndCacheData(JSONArray jsonArray,
			JSONArray advertisementArray, String t_typeId, String adType) {
		if (localCommentStore == null)
			localCommentStore = new com.lorritix.piano.data.RecordCache(context);
		if (localPraiseStore == null)
			localPraiseStore = new com.lorritix.piano.data.AdCache(context);
		// Deleting before the save stops old and new entries from being mixed under the same keys.
		localPraiseStore.delete(adType);
		localCommentStore.delete(t_typeId, adType);
		if (advertisementArray != null) {
			ArrayList<com.lorritix.piano.model.Advertisement> groupList = new ArrayList<com.lorritix.piano.model.Advertisement>();
			if (groupList.size() > 0)
				groupList.clear();
			try {
				for (int i = 0; i < advertisementArray.length(); i++) {
					com.lorritix.piano.model.Advertisement group = new com.lorritix.piano.model.Advertisement();
					JSONObject jsonObject = advertisementArray.getJSONObject(i);
					// Each field is set only if its key is present; a missing key leaves that
					// model field at its default.
					if (jsonObject.has("HtmlUrl"))
						group.setHtmlUrl(jsonObject.getString("HtmlUrl"));
					if (jsonObject.has("TextValue"))
						group.setTextValue(jsonObject.getString("TextValue"));
					if (jsonObject.has("Category"))
						group.setCategory(jsonObject.getString("Category"));
					if (jsonObject.has("ID"))
						group.setId(jsonObject.getString("ID"));
					if (jsonObject.has("ImageUrl"))
						group.setImageUrl(jsonObject.getString("ImageUrl"));
					if (jsonObject.has("AdType"))
						group.setAdType(jsonObject.getString("AdType"));
					if (jsonObject.has("Title"))
						group.setTitle(jsonObject.getString("Title"));
					if (jsonObject.has("MusicUrl"))
						group.setMusicUrl(jsonObject.getString("MusicUrl"));
					groupList.add(group);
				}
				localPraiseStore.save(groupList, adType);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		if (jsonArray != null) {
			ArrayList<com.lorritix.piano.model.HomeWork> childList = new ArrayList<com.lorritix.piano.model.HomeWork>(); // 子列表
			if (childList.size() > 0)
				childList.clear();
			try {
				// 最多缓存十条
				int display = 10;
				// Caps the cache at 10 works. For example, a 15-item array stores items 0 to 9,
				// and a 4-item array stores all 4.
				if (jsonArray.length() > display) {
					display = 10;
				} else {
					display = jsonArray.length();
				}
				for (int i = 0; i < display; i++) {	 
					com.lorritix.piano.model.HomeWork record = new com.lorritix.piano.model.HomeWork();  //HomeWork是子列表的item
					JSONObject recordsObject = jsonArray.getJSONObject(i);
					if (recordsObject.has("RecordID"))
						record.setRecordId(recordsObject.getString("RecordID"));
					if (recordsObject.has("RecordName"))
						record.setRecordName(recordsObject.getString("RecordName"));
					if (recordsObject.has("AccountName"))
						record.setAccountName(recordsObject.getString("AccountName"));
					if (recordsObject.has("RecordImage"))
						record.setRecordImage(recordsObject.getString("RecordImage"));
					if (recordsObject.has("Status"))
						record.setStatus(recordsObject.getString("Status"));
					if (recordsObject.has("PraiseCount"))
						record.setPraiseCount(recordsObject.getString("PraiseCount"));
					if (recordsObject.has("CommentCount"))
						record.setCommentCount(recordsObject.getString("CommentCount"));
					if (recordsObject.has("BrowseQuantity"))
						record.setBrowseQuantity(recordsObject.getString("BrowseQuantity"));
					if (recordsObject.has("FinalScore"))
						record.setFinalScore(recordsObject.getString("FinalScore"));
					if (recordsObject.has("Category"))
						record.setCategory(recordsObject.getString("Category"));
					if (recordsObject.has("FileType"))
						record.setFileType(recordsObject.getString("FileType"));
					if (recordsObject.has("UploadDate"))
						record.setUploadDate(recordsObject.getString("UploadDate"));
					childList.add(record);  													// 列表赋值
				}
				localCommentStore.save(childList, t_typeId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the four work lists, each keyed by a list id ("1" or "2") and a media type ("1" music,
	 * "2" video), plus the ad lists for each media type. This replaces the list objects, which is
	 * why initView copies them into currentList only after this runs.
	 */
	private void loadCachedData() {
		musicFirstList = localCommentStore.query("1",
				"1");
		musicSecondList = localCommentStore.query("2",
				"1");
		videoFirstList = localCommentStore.query("1",
				"2");
		videoSecondList = localCommentStore.query("2",
				"2");
		musicAdGroups = localPraiseStore.query("1");
		videoAdGroups = localPraiseStore.query("2");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; registerRefreshReceiver returns early once a receiver exists.
		registerRefreshReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters only if onResume registered a receiver.
		if (refreshReceiver != null)
			unregisterReceiver(refreshReceiver);
	}

	public void registerRefreshReceiver() {
		// 只注册一次，onDestroy 中注销
		if (refreshReceiver != null)
			return;
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(actionRefresh);
		registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * Inner class so it can update the activity's lists directly and redraw them through the
	 * adapter.
	 */
	public class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(actionRefresh)) {
				// The "position" extra must be a numeric string; a missing or non-numeric value
				// makes Integer.valueOf throw.
				int position = Integer.valueOf(intent.getStringExtra("position"));
				if (mediaType == 1) {
					if (musicPageNo == 1) {
						// The "flag" extra chooses the counter to bump, matched without regard to
						// case. Example: flag "praise" at position 3 with praise count "7" stores
						// "8". A position beyond the list size changes nothing, but the list is
						// still recopied and redrawn.
						if ("praise".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							
							if (musicFirstList.size() > position) {
								int m = Integer.valueOf(musicFirstList.get(
										position).getPraiseCount());
								++m;
								musicFirstList.get(position).setPraiseCount(m + "");
							}
						} else if ("comment".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (musicFirstList.size() > position) {
								int m = Integer.valueOf(musicFirstList.get(
										position).getCommentCount());
								++m;
								musicFirstList.get(position).setCommentCount(m + "");
							}
						} else if ("browse".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (musicFirstList.size() > position) {
								int m = Integer.valueOf(musicFirstList.get(
										position).getBrowseQuantity());
								++m;
								musicFirstList.get(position).setBrowseQuantity(m + "");
							}
						}
						// The change is made on the source list and then copied into the shared
						// currentList, so the counter survives the next switchTab.
						currentList.clear();
						currentList.addAll(musicFirstList);
						adapter.notifyDataSetChanged();
					} else if (musicPageNo == 2) {
						if ("praise".equalsIgnoreCase(intent
								.getStringExtra("flag"))) {
							if (musicSecondList.size() > position) {
								int m = Integer.valueOf(musicSecondList.get(
										position).getPraiseCount());
								++m;
								musicSecondList.get(position).setPraiseCount(m + "");
							}
						} else if ("comment".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (musicSecondList.size() > position) {
								int m = Integer.valueOf(musicSecondList.get(
										position).getCommentCount());
								++m;
								musicSecondList.get(position).setCommentCount(m + "");
							}
						} else if ("browse".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (musicSecondList.size() > position) {
								int m = Integer.valueOf(musicSecondList.get(
										position).getBrowseQuantity());
								++m;
								musicSecondList.get(position).setBrowseQuantity(m + "");
							}
						}
						currentList.clear();
						currentList.addAll(musicSecondList);
						adapter.notifyDataSetChanged();
					}
				} else if (mediaType == 2) {
					if (musicPageNo == 1) {
						if ("praise".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							
							if (videoFirstList.size() > position) {
								int m = Integer.valueOf(videoFirstList.get(position).getPraiseCount());
								++m;
								videoFirstList.get(position).setPraiseCount(m + "");
							}
						} else if ("comment".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (videoFirstList.size() > position) {
								int m = Integer.valueOf(videoFirstList.get(
										position).getCommentCount());
								++m;
								videoFirstList.get(position).setCommentCount(m + "");
							}
						} else if ("browse".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (videoFirstList.size() > position) {
								int m = Integer.valueOf(videoFirstList.get(
										position).getBrowseQuantity());
								++m;
								videoFirstList.get(position).setBrowseQuantity(m + "");
							}
						}
						currentList.clear();
						currentList.addAll(videoFirstList);				
						adapter.notifyDataSetChanged();
					} else if (musicPageNo == 2) {
						if ("praise".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (videoSecondList.size() > position) {
								int m = Integer.valueOf(videoSecondList.get(position).getPraiseCount());
								++m;
								videoSecondList.get(position).setPraiseCount(m + "");
							}
						} else if ("comment".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (videoSecondList.size() > position) {
								int m = Integer.valueOf(videoSecondList.get(
										position).getCommentCount());
								++m;
								videoSecondList.get(position).setCommentCount(m + "");
							}
						} else if ("browse".equalsIgnoreCase(intent.getStringExtra("flag"))) {
							if (videoSecondList.size() > position) {
								int m = Integer.valueOf(videoSecondList.get(
										position).getBrowseQuantity());
								++m;
								videoSecondList.get(position).setBrowseQuantity(m + "");
							}
						}
						currentList.clear();
						currentList.addAll(videoSecondList);
						adapter.notifyDataSetChanged();
					}
				}
				// Ends an ordered broadcast here, so receivers of lower priority don't get it.
				abortBroadcast();
			}
		}
	}


	/**
	 * Required because this activity is registered as the pinned-header scroll listener in
	 * initView; it does no work.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}

	@Override
	public void onBackPressed() {
		Date date = new Date();

		if (backPressCount == 0) {
			firstBackTime = date.getTime();
			backPressCount = 1;
			Toast.makeText(context, R.string.main_show_back,
					Toast.LENGTH_SHORT).show();
		} else if (backPressCount == 1) {
			secondBackTime = date.getTime();
			if ((secondBackTime - firstBackTime) <= 2500) {
				((Activity) context).finish();
				backPressCount = 0;
				com.lorritix.piano.data.UserSession.getInstance().saveState(
						DownloadTask.state);		
				System.exit(0);
			} else {
				backPressCount = 1;
				firstBackTime = date.getTime();
				Toast.makeText(context, R.string.main_show_back,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
