/*
 * Shows the signed-in user's piano works in two tabs, uploaded works and drafts, with a shared
 * media player for playback. Uploaded works are fetched page by page through WorkRequest, and
 * results come back through the callback classes this activity passes in. Drafts are loaded on a
 * background thread by DraftLoadTask the first time their tab opens. Local files are matched to
 * score names through workIndex and remoteWorks, which must be filled before scanLocalWorks runs.
 * Both tabs and the lifecycle methods reset PlaybackHolder.playingIndex to -1 whenever the player
 * stops, so no row stays marked as playing.
 */
package com.lorritix.piano.activity.user;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.DraftWorksAdapter;
import com.lorritix.piano.adapter.PlaybackHolder;
import com.lorritix.piano.adapter.UploadedWorksAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.app.ListItem;
import com.lorritix.piano.c.BookDao;
import com.lorritix.piano.c.UserSession;
import com.lorritix.piano.d.ActivityHelper;
import com.lorritix.piano.d.RecordManager;
import com.lorritix.piano.f.WorkRequest;
import com.lorritix.pianostave.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * 我的作品
 */
public class MyWorksActivity extends MyBaseActivity implements
		View.OnClickListener {
	LinearLayout draftEmptyView, uploadEmptyView;
	private RecordManager uploadDialog;
	Context context;
	ListView draftList, uploadedList;
	/**
	 * Scores read from BookDao in onCreate; scanLocalWorks looks up display names here by id.
	 */
	private List<com.lorritix.piano.a.MusicScore> remoteWorks;
	List<ListItem> localWorks = new ArrayList<ListItem>();
	ProgressBar progressBar;
	MediaPlayer player;
	TextView loadingText;
	private View footerView;
	DraftWorksAdapter draftAdapter;
	UploadedWorksAdapter uploadedAdapter;
	ActivityHelper fileStore;
	Boolean enabled = true;
	private ImageButton closeButton;
	private ImageView uploadWorksButton;
	private ImageView uploadedLine;
	private ImageView draftLine;
	private Button uploadedButton;
	private Button draftButton;
	boolean needReload;
	/**
	 * Lists shared with the callback, task and handler classes, which take this activity as their
	 * argument.
	 */
	private ArrayList<com.lorritix.piano.a.RecordItem> cachedWorks = new ArrayList<com.lorritix.piano.a.RecordItem>();
	boolean loaded = false;
	ArrayList<com.lorritix.piano.a.RecordItem> tempWorks = new ArrayList<com.lorritix.piano.a.RecordItem>();
	boolean refreshing = false;
	public ArrayList<com.lorritix.piano.a.RecordItem> uploadedWorks = new ArrayList<com.lorritix.piano.a.RecordItem>();
	ArrayList<com.lorritix.piano.a.RecordItem> allWorks = new ArrayList<com.lorritix.piano.a.RecordItem>();
	/**
	 * Count passed to every works request; with page 1 it asks for the first 10 works.
	 */
	int pageSize = 10;
	boolean initialized = false;
	private boolean resuming = false;
	private boolean draftLoaded = false;
	boolean loadingMore = false;
	private boolean resumed = false;
	/**
	 * Keyed by a file's base name; scanLocalWorks reads index 1 of each list as a score id and
	 * index 3 as an integer tag.
	 */
	HashMap<String, ArrayList<String>> workIndex = new HashMap<String, ArrayList<String>>();
	ArrayList<ArrayList<String>> workInfos = new ArrayList<ArrayList<String>>();
	ArrayList<com.lorritix.piano.a.DraftWork> draftItems = new ArrayList<com.lorritix.piano.a.DraftWork>();
	List<HashMap<String, String>> draftMaps = new ArrayList<HashMap<String, String>>();
	private boolean inDraftMode = false;
	/**
	 * Built when the activity is constructed, so it already exists before onCreate and any
	 * background task can post to it.
	 */
	Handler handler = new MyWorksHandler(this);

	/**
	 * 作品获取器
	 */
	private WorkRequest workLoader;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_record);
		context = this;
		fileStore = new ActivityHelper();
		fileStore.init(context);
		player = new MediaPlayer();
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		uploadEmptyView = (LinearLayout) findViewById(R.id.uploadFinishNull);
		draftEmptyView = (LinearLayout) findViewById(R.id.draftBoxNull);
		uploadedButton = (Button) findViewById(R.id.uploaded);
		uploadedButton.setOnClickListener(this);
		draftButton = (Button) findViewById(R.id.draft_box);
		draftButton.setOnClickListener(this);
		uploadedLine = (ImageView) findViewById(R.id.divideline_bg);
		draftLine = (ImageView) findViewById(R.id.divideline_bg2);
		uploadWorksButton = (ImageView) findViewById(R.id.upload_works);
		uploadWorksButton.setOnClickListener(this);
		// 初始化progressBar，TextView
		footerView = LayoutInflater.from(context).inflate(
				R.layout.map_list_footerq, null);

		LinearLayout layout = new LinearLayout(
				context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(footerView, params);
		loadingText = (TextView) footerView.findViewById(R.id.loading);
		loadingText.setTextColor(Color.GRAY);
		loadingText.setVisibility(View.GONE);
		progressBar = (ProgressBar) footerView
				.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		uploadedList = (ListView) findViewById(R.id.myrecordList1);
		uploadedList.addFooterView(layout);
		draftList = (ListView) findViewById(R.id.myrecordList2);

		// 获取乐曲的信息
		BookDao bookDao = new BookDao();
		remoteWorks = bookDao.query(PianoApp.appContext,
				2, "");
		bookDao.close();

		// initialized starts false, so the first page of works is always requested when the
		// activity is created.
		if (!initialized) {
			fileStore.load(context);
			needReload = false;
			requestWorks(UserSession.getInstance().getAccountId(),
					UserSession.getInstance().getToken(), 0, 1, pageSize, false);
			initialized = true;
		}

		// The completion listener is set once here because the same player instance is reused for
		// every row until onDestroy releases it.
		player.setOnCompletionListener(new PlayerCompletionListener(this));
		uploadedList.setOnScrollListener(new WorksScrollListener(this));
		uploadedList.setVisibility(View.VISIBLE);
		draftList.setVisibility(View.GONE);
	}

	/**
	 * Each call starts a new thread, so calls made in quick succession run their draft loads side
	 * by side.
	 */
	public void loadInBackground() {
		Thread draftThread = new Thread(new DraftLoadTask(this));
		draftThread.start();
	}

	@Override
	public void initView() {
		Thread initThread = new Thread(new InitViewTask(this));
		initThread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.upload_works:
			// The upload dialog is created on first use and reused on later taps.
			if (uploadDialog == null) {
				uploadDialog = new RecordManager(
						context,false);
			}
			uploadDialog.show();
			break;
		case R.id.uploaded:
			// 判断是否作品数量为零 若作品数量有变化需要重新获取作品
			inDraftMode = false;
			draftEmptyView.setVisibility(View.GONE);
			// Stops any playback from the other tab and clears the shared playing index so no row
			// still shows as playing.
			if (player != null) {
				player.reset();
				if (PlaybackHolder.playingIndex != -1) {
					PlaybackHolder.playingIndex = -1;

				}
			}
			uploadedButton.setTextColor(getResources().getColor(
					R.color.jacinth));
			draftButton.setTextColor(getResources()
					.getColor(R.color.thin_gray1));
			uploadedLine.setVisibility(View.VISIBLE);
			draftLine.setVisibility(View.INVISIBLE);
			requestWorks(UserSession.getInstance().getAccountId(),
					UserSession.getInstance().getToken(), 0, 1, pageSize, false);
			if (uploadedWorks.size() == 0) {
				needReload = false;
				requestWorks(UserSession
						.getInstance().getAccountId(), UserSession.getInstance().getToken(), 0, 1,
						pageSize, false);
			}
			// The empty view uses the size of uploadedWorks when the tap happens, not the result
			// of the requests just made.
			if (uploadedWorks.size() > 0) {
				uploadEmptyView.setVisibility(View.GONE);
			} else {
				uploadEmptyView
						.setVisibility(View.VISIBLE);
			}
			uploadedList.setVisibility(View.VISIBLE);
			draftList.setVisibility(View.GONE);
			if (uploadedAdapter != null) {
			}
			break;
		case R.id.draft_box:
			inDraftMode = true;
			uploadEmptyView.setVisibility(View.GONE);
			draftButton.setTextColor(getResources().getColor(
					R.color.jacinth));
			uploadedButton.setTextColor(getResources().getColor(
					R.color.thin_gray1));
			uploadedLine.setVisibility(View.INVISIBLE);
			draftLine.setVisibility(View.VISIBLE);
			// Drafts load in the background only on the first visit to this tab; later visits show
			// what draftItems already holds.
			if (!draftLoaded) {
				loadInBackground();
				draftLoaded = true;
			}
			if (draftItems.size() > 0) {
				draftEmptyView.setVisibility(View.GONE);
			} else {
				draftEmptyView.setVisibility(View.VISIBLE);
			}
			if (draftAdapter != null) {
			}
			uploadedList.setVisibility(View.GONE);
			draftList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshing = false;
		if (!resumed) {
			resumed = true;
		}
		// Back in the foreground, the tab that is open is refreshed: drafts reload in the
		// background, otherwise the first page of works is requested again.
		if (inDraftMode) {
			loadInBackground();
		}
		resuming = false;
		if (!inDraftMode) {
			requestWorks(UserSession.getInstance().getAccountId(),
					UserSession.getInstance().getToken(), 0, 1, pageSize, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the activity leaves the foreground; the player is reset but kept for
		// reuse.
		if (player != null) {
			this.stopPlayer();
			player.reset();
			if (PlaybackHolder.playingIndex != -1) {
				PlaybackHolder.playingIndex = -1;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released and nulled, so the null checks in onClick and onPause skip it
		// from then on.
		if (player != null) {
			player.release();
			player = null;
			if (PlaybackHolder.playingIndex != -1) {
				PlaybackHolder.playingIndex = -1;
			}
		}
	}

	// 获取作品
	final void requestWorks(String accountId,
							String token, int type,
							int page, int count, final boolean append) {
		// Each call replaces workLoader with a new request; append and count go to WorksCallback,
		// which decides whether results are added to the current list or replace it.
		workLoader = new WorkRequest();
		workLoader
				.setCallback(new WorksCallback(this, append, count));
		try {
			workLoader.request(accountId, token, type,
					page, count);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 获取草稿箱
	final void requestDrafts(String accountId,
							String token, int type,
							int page, int count, final boolean append) {
		// Same request as requestWorks, but results go to DraftsCallback, and append is not passed
		// on.
		workLoader = new WorkRequest();
		workLoader
				.setCallback(new DraftsCallback(this));
		try {
			workLoader.request(accountId, token, type,
					page, count);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the directory and collects files whose path ends with fileExtension. A file is added
	 * only if workIndex has an entry for its base name whose tag matches; its name comes from the
	 * remoteWorks entry with the same id. With recursive false, the loop stops at the first file
	 * with the right ending, whether or not it was added. Subdirectories are entered whatever
	 * recursive is, except those whose path contains "/.".
	 */
	public void scanLocalWorks(String directory, String fileExtension,
			boolean recursive, int tag) {
		if (new File(directory).exists()) {
			File[] files = new File(directory).listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (f.isFile()) {
					// Compares the last fileExtension.length() characters of the path, for example
					// ".mp3" against "/works/a.mp3".
					if (f.getPath()
							.substring(
									f.getPath().length()
											- fileExtension.length())
							.equals(fileExtension)) {
						ListItem item = new ListItem();
						item.setPath(f.getPath());

						if (workIndex.get(getBaseName(item.getPath())) != null)
							if (Integer.parseInt(workIndex.get(
									getBaseName(item.getPath())).get(3)) == tag) {
								item.setTag(tag);
								for (int j = 0; j < remoteWorks.size(); j++) {
									if (remoteWorks.get(j).id
											.equals(workIndex.get(
													getBaseName(item.getPath()))
													.get(1))) {
										item.setName(remoteWorks.get(j).name);
									}
								}
								item.setModifiedTime(f.lastModified());

								localWorks.add(item);
							}
						if (!recursive) {
							break;
						}
					}
				} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1) {
					scanLocalWorks(f.getPath(), fileExtension, recursive, tag);
				}
			}
		}
	}

	/**
	 * Returns the text between the last "/" and the last "."; "/sdcard/works/song.mid" gives
	 * "song". If either character is missing, it returns null.
	 */
	public String getBaseName(String fileName) {
		int index = fileName.lastIndexOf("/");
		int lastIndex = fileName.lastIndexOf(".");
		String subStr;
		if (index != -1 && lastIndex != -1) {
			subStr = fileName.substring(index + 1, lastIndex);
		} else {
			subStr = null;
		}
		return subStr;
	}

	// 按文件修改时间排序
	private void sortByModified(List<ListItem> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				File file1 = new File(list.get(i).getPath());
				File file2 = new File(list.get(j).getPath());
				if (file1.lastModified() > file2.lastModified()) {
					ListItem temp = list.get(i);
					ListItem temp1 = list.get(j);
					// Remove then insert at the same index replaces the element, so these four
					// lines swap positions i and j.
					list.remove(i);
					list.add(i, temp1);
					list.remove(j);
					list.add(j, temp);
				}
			}
		}
		for (int k = 0; k < localWorks.size(); k++) {

		}
	}

	public void stopPlayer() {
	}

	// 获取作品列表（分页）
	final void requestWorksPage(String accountId,
			String token, int type,
			int page, int count) {
		// Uses its own request object, so it does not replace workLoader, and it returns results
		// through WorksPageCallback.
		WorkRequest localUserWorkLoader = new WorkRequest();
		localUserWorkLoader
				.setCallback(new WorksPageCallback(this));
		try {
			localUserWorkLoader.request(accountId, token, type,
					page, count);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
