/*
 * Shows the user's recordings in three tabs, each a ListView; the tab buttons switch which list is
 * visible and share one MediaPlayer. Loads are started through RecordLoader or RecordFileLoader
 * with the user code and token from UserSession, and their results come back through callback
 * objects that are given this activity, which keeps its lists and flags in package-visible fields.
 * Flags such as localScanned, recordsLoaded and favoriteLoaded stop a tab from reloading each time
 * it is chosen, while onPause and onResume clear some of them so that loading runs again. onCreate
 * registers the broadcast receiver and builds the player, views, footer and popup; onDestroy
 * releases the player and unregisters the receiver.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.app.RecordFile;
import com.lorritix.piano.b.BookInfo;
import com.lorritix.piano.c.BookDao;
import com.lorritix.piano.c.UserSession;
import com.lorritix.piano.d.CarouselLoader;
import com.lorritix.piano.d.ClassifySelectHelper;
import com.lorritix.piano.f.RecordLoader;
import com.lorritix.piano.f.RecordFileLoader;
import com.lorritix.piano.a.RecordListAdapter;
import com.lorritix.piano.a.PlaylistAdapter;
import com.lorritix.piano.a.FavoriteListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyRecordActivity extends Activity implements OnClickListener

{
	//进度条
	ProgressBar loadingProgress;
	//加载提示文字
	TextView loadingText;
	// 加载文件Loader
	private RecordFileLoader fileLoader;
	// 加载歌曲记录Loader
	private RecordLoader recordLoader;
	// 文件信息Map
	HashMap fileInfoMap;
	//分类选择适配器
	ClassificationAdapter popupAdapter;
	//弹出列表
	ListView popupList;
	//分类选择界面
	View popupView;
	//弹出框
	PopupWindow popupWindow;
	//本地录制分类选择按钮
	Button classifyButton;
	//上下文
	Context context;
	//播放器
	MediaPlayer player;
	/**
	 * BookInfo rows read from BookDao in onCreate; scanRecordFiles uses them to turn a book id
	 * into a book name, so this must be filled before any scan.
	 */
	private List teacherList;
	//加载视图
	private View footerView;

	// 文件缓存
	List recordList = new ArrayList();

	// 是否初次加载
	Boolean isFirstLoad = true;


	private ArrayList localRecordsBuffer = new ArrayList();
	boolean localListLoaded = false;
	ArrayList recordBuffer = new ArrayList();
	// 是否收藏列表
	boolean isFavoriteTab = false;
	// 分页并缓存本地录制
	public ArrayList localRecords = new ArrayList();
	ArrayList favoriteRecords = new ArrayList();


	/**
	 * Passed as the page size to the loaders for the local tab and the third tab.
	 */
	int localPageSize = 10;
	int favoritePageSize = 10;
	// 本地录制是否已扫描
	boolean localScanned = false;
	// 收藏录制是否已加载
	private boolean favoriteLoaded = false;
	boolean isLoadingLocal = false;
	// 第二个列表是否已加载
	private boolean recordsLoaded = false;
	boolean isLoadingFavorite = false;
	private boolean hasResumed = false;
	boolean isScrollLoading = false;
	private boolean isLoadingMore = false;

	List classificationList = new ArrayList();
	// 区域文字
	private static final String[] regions = { "China", "Japan", "USA" };
	RecordListAdapter recordAdapter;
	// 播放列表适配器
	PlaylistAdapter playlistAdapter;
	// 收藏适配器
	FavoriteListAdapter favoriteAdapter;
	//录制管理器
	CarouselLoader recordManager;
	/**
	 * After each tab click, only one of these three lists is VISIBLE.
	 */
	ListView localListView;
    ListView favoriteListView;
	ListView secondListView;
	//是否正在刷新录制
	boolean isRefreshingRecords;
	//是否正在刷新列表
	boolean isRefreshingList;

	//录制接收广播
	private BroadcastReceiver recordReceiver = new RecordReceiver(this);
	//录制Handler
	Handler recordHandler = new RecordHandler( this );

	private Button localTabButton, secondTabButton, favoriteTabButton,
			selectButton;

	private ImageButton closeButton;

	/**
	 * 加载录制文件列表
	 */
	private void loadRecordFiles(String userCode, String token,
			int currentPage, int i, boolean isFirstLoad_) {
		// Each call makes a new loader, and its callback receives the first-load flag and the page
		// size i; in onClick and onResume, currentPage is 1 and i is favoritePageSize. A
		// FileNotFoundException is only printed, so the callback may never run.
		fileLoader = new RecordFileLoader();

		fileLoader.setCallback(new RecordFileLoadCallback(this, isFirstLoad_, i));

		try {
			fileLoader.load(userCode,
					token, currentPage, i);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分页加载录制歌曲信息
	 */
	final void loadRecordsPaged(String userCode, String token,
			int currentPage, int i, int pageSize, boolean isRefresh) {
		// Replaces the recordLoader field each time; the callback receives isRefresh and pageSize.
		// Every caller shown here asks for currentPage 0 with i set to 1.
		recordLoader = new RecordLoader();

		recordLoader.setCallback(new RecordPagedLoadCallback(this, isRefresh, pageSize));

		try {
			recordLoader.load(userCode, token,
					currentPage, i, pageSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void loadRecords(String userCode, String token,
			int currentPage, int i, int pageSize) {
		// Uses a local loader, so unlike the two methods above it leaves the recordLoader field
		// unchanged.
		RecordLoader loader = new RecordLoader();

		loader.setCallback(new RecordListLoadCallback(this));

		try {
			loader.load(userCode,
					token, currentPage, i, pageSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按修改时间对录制文件排序
	 */
	private void sortByModifiedTime(List recordList2) {
		// 最小值排在最后 最大值排在最前
		for (int i = 0; i < recordList2.size(); i++) {

			// Every pair (i, j) is compared, and when item i is newer they swap, which leaves the
			// newest first. For times [1,3,2]: at i=1, 3>1 gives [3,1,2]; at i=2, 2>1 gives
			// [3,2,1]. Because the comparison is strict, i never equals j during a swap, so the
			// remove and add pairs keep the list size.
			for (int j = 0; j < recordList2.size(); j++) {
				File file1 = new File(
						((RecordFile) recordList2.get(i)).getPath());
				File file2 = new File(
						((RecordFile) recordList2.get(j)).getPath());

				if (file1.lastModified() > file2.lastModified()) {

					RecordFile recordFile1 = (RecordFile) recordList2
							.get(i);
					RecordFile recordFile2 = (RecordFile) recordList2
							.get(j);

					recordList2.remove(i);
					recordList2.add(i, recordFile2);
					recordList2.remove(j);
					recordList2.add(j, recordFile1);
				}
			}
		}

		for (int i = 0; i < recordList.size(); i++) {
		}
	}

	/**
	 * 开启扫描线程
	 */
	private void startScan() {
		// Runs RecordScanTask on its own thread, off the UI thread; onClick starts it only on the
		// first visit to tab two.
		new Thread(new RecordScanTask(this)).start();
	}

	/**
	 * 加载录制信息
	 * 
	 * @param pageSize
	 *            页容量
	 * @param userCode
	 *            用户名
	 * @param token
	 *            登陆口令
	 * @param currentPage
	 *            当前页
	 * @param r
	 *            是否刷新列表
	 */
	final void loadRecordsWithCallback(String userCode, String token,
			int currentPage, int i, int pageSize, boolean r) {
		// Replaces the recordLoader field like loadRecordsPaged, but reports through
		// RecordLoadCallback.
		recordLoader = new RecordLoader();

		// 设置加载回调对象
		recordLoader.setCallback(new RecordLoadCallback(this));

		// 启动加载
		try {
			recordLoader.load(userCode, token,
					currentPage, i, pageSize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the name between the last slash and the last dot, e.g. "/sdcard/rec/song1.mp3" gives
	 * "song1". Returns null if either character is missing. If the last dot comes before the last
	 * slash, as in "/a.b/c", substring gets begin 5 and end 2 and throws.
	 */
	public String extractFileName(String string) {
		String fileName = null;
		int index = string.lastIndexOf("/");
		int dotIndex = string.lastIndexOf(".");
		if (index != -1 && dotIndex != -1) {
			fileName = string.substring(index + 1, dotIndex);
		}

		return fileName;
	}

	/**
	 * 刷新列表,重置状态
	 */
	public void refreshList() {
		// Does nothing until recordAdapter exists; otherwise it also clears localScanned, so the
		// next tap on tab one asks for page 0 again. onPause calls it.
		if (recordAdapter != null) {
			// 刷新列表
			recordAdapter.notifyDataSetChanged();
			// 下次使用重新扫描
			localScanned = false;
		}
	}

	/**
	 * 扫描录制文件夹
	 * 
	 * @param searchPath
	 *            扫描路径
	 * @param suffix
	 *            录制文件扩展名
	 * @param isRecursive
	 *            为false时找到第一个符合后缀的文件后即返回
	 * @param currentPage
	 *            当前页码
	 */
	public void scanRecordFiles(String searchPath, String suffix,
			boolean isRecursive, int currentPage) {
		// Returns without adding anything when the folder is missing or listFiles returns null.
		File searchDirectory = new File(searchPath);

		if (!searchDirectory.exists()) {
			return;
		}

		
		File[] files = new File(searchPath) // 实例化new对象
				.listFiles();// 遍历方法
		if (files == null) {
			return;
		}

		// 遍历当前文件夹下文件
		for (int i = 0; i < files.length; i++) {

			// A file matches when its path ends with suffix; a path shorter than suffix makes
			// substring throw.
			File file = files[i];

			// 当文件为普通文件时
			if (file.isFile()) {

				// 取得文件后缀名
			if (file.getPath().substring(
						file.getPath().length() - suffix.length())
						.equals(suffix)) {
					// 符合规则
					RecordFile info = new RecordFile();
					// 文件路径
					info.setPath(file.getPath());

					// 不符合显示条件则跳过
					if (fileInfoMap.get(extractFileName(info.getPath())) == null
							|| Integer
									.parseInt((String) ((ArrayList) fileInfoMap
											.get(extractFileName(info.getPath())))
											.get(3)) != currentPage) {
					} else {
						// Reached only when fileInfoMap holds an ArrayList for this file's base
						// name whose element 3, parsed as an int, equals currentPage; fileInfoMap
						// must be filled before the scan, or the lookup throws.
						info.setPage(currentPage);

						// Element 1 of the map entry is matched against each bookId; if several
						// books match, the last one's name is kept.
						for (int k = 0; k < teacherList.size(); k++) {

							if (((BookInfo) teacherList.get(k)).bookId
									.equals(((ArrayList) fileInfoMap
											.get(extractFileName(info.getPath())))
											.get(1))) {

								info.setBookName(((BookInfo) teacherList.get(k)).bookName);

							}

						}

						// 获取文件修改时间
						info.setModifiedTime(file.lastModified());

						// 添加到列表中
						recordList.add(info);
					}

					// 只取第一个匹配文件时直接返回
					if (!isRecursive) {
						// With isRecursive false, the first file with the suffix ends this call
						// even if it was skipped above; a parent call that recursed into this
						// folder keeps looping.
						return;
					}
				}
			} else if (file.isDirectory()) {// 当文件为文件夹时
				// Any path that contains "/." is not entered, so hidden folders, and everything
				// beneath them, are skipped.
				if (file.getPath().indexOf("/.") == -1) {
					// 递归遍历
					scanRecordFiles(file.getPath(), suffix, isRecursive,
							currentPage);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			
			this.finish();

			break;
		case R.id.button1:
			// 本地界面按钮控制
			if (player != null) {
				// Stops any playback and sets the shared static playingIndex to -1, so the adapter
				// shows no item as playing.
				player.reset();
				RecordListAdapter.playingIndex = -1;
			}
			classifyButton.setVisibility(View.VISIBLE);
			localTabButton.setBackgroundResource(R.drawable.myrecord_select_firstd);
			localTabButton.setTextColor(Color.GRAY);
			secondTabButton.setTextColor(Color.WHITE);
			favoriteTabButton.setTextColor(Color.WHITE);
			favoriteTabButton
					.setBackgroundResource(R.drawable.myrecord_select_secondu);
			secondTabButton.setBackgroundResource(R.drawable.myrecord_select_thridu);
			
			// Page 0 is requested when the tab has not been scanned since the last refreshList,
			// and again whenever localRecords is still empty.
			if (!localScanned) {
				// 加载分页
				isRefreshingList = false;
				loadRecordsPaged(UserSession.getInstance().getUserCode(), UserSession
						.getInstance().getToken(), 0, 1, localPageSize, false);
				localScanned = true;
			}

			if (localRecords.size() == 0) {
				// 加载分页
				isRefreshingList = false;
				loadRecordsPaged(UserSession.getInstance().getUserCode(), UserSession
						.getInstance().getToken(), 0, 1, localPageSize, false);
			}

			localListView.setVisibility(View.VISIBLE);
			secondListView.setVisibility(View.GONE);
			favoriteListView.setVisibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);
			if (playlistAdapter != null) {
				playlistAdapter.notifyDataSetChanged();
			}

			break;

		case R.id.button2:// 第二个界面按钮

			classifyButton.setVisibility(View.GONE);
			localTabButton.setTextColor(Color.WHITE);
			secondTabButton.setTextColor(Color.GRAY);
			favoriteTabButton.setTextColor(Color.WHITE);			
			// The record manager and the scan thread start only on the first visit to this tab;
			// recordsLoaded is never cleared in this class.
			if (!recordsLoaded) {
				recordManager.start(context);
				startScan();
				recordsLoaded = true;
			}
			
			localTabButton.setBackgroundResource(R.drawable.myrecord_select_firstu);
			favoriteTabButton
					.setBackgroundResource(R.drawable.myrecord_select_secondu);
			secondTabButton
					.setBackgroundResource(R.drawable.myrecord_select_thridd);

			if (recordAdapter != null) {
				recordAdapter.notifyDataSetChanged();
			}
			
			localListView.setVisibility(View.GONE);
			secondListView.setVisibility(View.VISIBLE);
			favoriteListView.setVisibility(View.GONE);

			break;

		case R.id.button3:// 播放列表界面
		
			classifyButton.setVisibility(View.GONE);
			localTabButton.setTextColor(Color.WHITE);
			secondTabButton.setTextColor(Color.WHITE);
			favoriteTabButton.setTextColor(Color.GRAY);
			if (player != null) {
				player.reset();
				RecordListAdapter.playingIndex = -1;
			}
			// Set here and cleared only in onResume.
			isFavoriteTab = true;
			
			localTabButton.setBackgroundResource(R.drawable.myrecord_select_firstu);
			favoriteTabButton.setBackgroundResource(R.drawable.myrecord_select_secondd);
			secondTabButton.setBackgroundResource(R.drawable.myrecord_select_thridu);
			// Reloads page 1 when this tab has already loaded but its list is empty; the next
			// block covers the first visit, and onResume clears favoriteLoaded to bring that case
			// back.
			if (favoriteRecords.size() == 0 && favoriteLoaded) {
				isRefreshingRecords = false;
				loadRecordFiles(UserSession.getInstance().getUserCode(), UserSession.getInstance().getToken(), 1, favoritePageSize, false);
			}
			
			if (!favoriteLoaded) {
				recordManager.start(context);

				// 进行刷新
				isRefreshingRecords = false;
				loadRecordFiles(UserSession.getInstance().getUserCode(), UserSession
						.getInstance().getToken(), 1, favoritePageSize, false);

				// 标记已加载
				favoriteLoaded = true;
			}

			favoriteListView.setVisibility(View.VISIBLE);
			localListView.setVisibility(View.GONE);secondListView.setVisibility(View.GONE);
			break;
		case R.id.select:
			new ClassifySelectHelper(context).show();
			break;
		case R.id.button4: // 分类弹窗
			try {
				// A popup that is already open is closed before it opens again below the classify
				// button; any exception here is swallowed.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				popupWindow.showAsDropDown(v);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record);
		context = this;

		// 注册录制更新广播
		registerReceiver(recordReceiver, new IntentFilter(
				"com.lorritix.piano.MyRecordActivity"));

		// init must run before any start call; onCreate and the tab handlers call start later.
		recordManager = new CarouselLoader();

		recordManager.init(context);

		// One player is shared by every tab; tab clicks, onPause and onDestroy reset it.
		player = new MediaPlayer();

		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		selectButton = (Button) findViewById(R.id.select);
		selectButton.setOnClickListener(this);

		localTabButton = (Button) findViewById(R.id.button1);
		localTabButton.setOnClickListener(this);
		secondTabButton = (Button) findViewById(R.id.button2);
		secondTabButton.setOnClickListener(this);
		
		favoriteTabButton = (Button) findViewById(R.id.button3);
		favoriteTabButton.setOnClickListener(this);

 		localTabButton
		.setBackgroundResource(R.drawable.myrecord_select_firstu);

		favoriteTabButton
				.setBackgroundResource(R.drawable.myrecord_select_secondu);
		secondTabButton
				.setBackgroundResource(R.drawable.myrecord_select_thridd);

		
		// The footer is wrapped in a LinearLayout before it is added to the local list; its
		// loading text and progress bar start hidden.
		footerView = LayoutInflater.from(context).inflate(
				R.layout.map_list_footerq, null);

		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linearLayout.addView(footerView, params);
		loadingText = (TextView) footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingText.setVisibility(View.GONE);
		loadingProgress = (ProgressBar) footerView
				.findViewById(R.id.progressBar1);
		loadingProgress.setVisibility(View.GONE);

		localListView = (ListView) findViewById(R.id.myrecordList1);
		localListView.addFooterView(linearLayout);
		secondListView = (ListView) findViewById(R.id.myrecordList2);
		favoriteListView = (ListView) findViewById(R.id.myrecordList3);
		
		favoriteListView.addFooterView(new LinearLayout(context));
		BookDao bookDao = new BookDao();

		// The books are read and the DAO is closed before any scan, which needs teacherList.
		teacherList = bookDao.query(PianoApp.userId, 2,
				"");

		// 关闭数据库
		bookDao.close();

		// localScanned is false on a fresh onCreate, so the first local page (page 0, i=1) is
		// always requested here.
		if (!localScanned) {
			recordManager.start(context);

			// 进行刷新
			isRefreshingList = false;
			// 扫描本地录制
			loadRecordsPaged(
							UserSession.getInstance().getUserCode(),
							UserSession.getInstance().getToken(),
							0,
							1, localPageSize, false);
			localScanned = true;
		}
	
		classifyButton = (Button) findViewById(R.id.button4);

		classifyButton.setOnClickListener(this);

		// The completion listener is given this activity so that it can act on the shared player
		// state.
		player.setOnCompletionListener(new PlayerCompletionListener(this));

		localTabButton.setTextColor(Color.WHITE);
		secondTabButton.setTextColor(Color.GRAY);
		favoriteTabButton.setTextColor(Color.WHITE);

		classifyButton.setVisibility(View.GONE);

		// 播放列表播放
		favoriteListView.setOnItemClickListener(new RecordItemClickListener(this));

		// 本地录制列表滚动监听
		localListView.setOnScrollListener(new RecordListScrollListener(this));

		favoriteListView.setOnScrollListener(new FavoriteScrollListener(this));

		
		popupView = getLayoutInflater().inflate(
				R.layout.popup_classification, null, true);

		// A background drawable together with outside-touchable lets a touch outside the
		// full-screen popup close it.
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.MyRecordPopupAnimation);

		popupList = (ListView) popupView.findViewById(R.id.listView1);
		// The popup adapter is bound to classificationList, which starts empty.
		popupAdapter = new ClassificationAdapter(this,
				classificationList);
		popupList.setAdapter(popupAdapter);
		
		/*
		 * 刚进入界面显示本地录制界面
		 */
		classifyButton.setVisibility(View.VISIBLE);
		// 界面控制
		localTabButton
				.setBackgroundResource(R.drawable.myrecord_select_firstd);
		localTabButton.setTextColor(Color.GRAY);

		secondTabButton.setTextColor(Color.WHITE);
		favoriteTabButton.setTextColor(Color.WHITE);

		favoriteTabButton
				.setBackgroundResource(R.drawable.myrecord_select_secondu);
		secondTabButton
				.setBackgroundResource(R.drawable.myrecord_select_thridu);
		// After setup, tab one shows as selected and only its list and the select button are
		// visible.
		localListView.setVisibility(View.VISIBLE);
		secondListView.setVisibility(View.GONE);
		favoriteListView.setVisibility(View.GONE);
		selectButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released and set to null; onPause and the tab handlers check for null
		// before using it.
		if (player != null) {
			player.reset();
			player.release();
			player = null;
			RecordListAdapter.playingIndex = -1;
		}
		// 注销录制更新广播
		unregisterReceiver(recordReceiver);
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			// 刷新列表
			refreshList();
			player.reset();
			RecordListAdapter.playingIndex = -1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// favoriteLoaded is cleared so the next tap on tab three loads again; if that tab is
		// already showing with an adapter, page 1 is reloaded at once with the first-load flag
		// true and isScrollLoading reset.
		isFavoriteTab = false;
		if (!hasResumed) {
			hasResumed = true;
		}
		favoriteLoaded = false;
		 if(favoriteListView.getVisibility()==View.VISIBLE && favoriteAdapter != null){
		 isRefreshingRecords = true;
		loadRecordFiles(UserSession.getInstance().getUserCode(), UserSession
		.getInstance().getToken(), 1, favoritePageSize, true);
		 isScrollLoading = false;
		 }

	}

}
