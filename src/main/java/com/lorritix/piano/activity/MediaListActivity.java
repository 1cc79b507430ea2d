/*
 * Shows a paged media list split by a category field (1 or 2, set by the music and video tabs) and
 * by a new/old tab, with a gallery and tab buttons in a list header. refreshList empties the
 * shared static mediaItems, refills it from the list held for the current category and tab, then
 * asks loadList for page 1. Each ListLoader reports to a MediaListCallback built with the flags of
 * that request. Every onResume fetches info through FetchCallback, and only the first one also
 * runs the first refresh and may load cached records.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorritix.piano.adapter.GalleryAdapter;
import com.lorritix.piano.adapter.MediaListAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.AccountManager;
import com.lorritix.piano.data.ProgressCache;
import com.lorritix.piano.data.RecordCache;
import com.lorritix.piano.data.ScoreCache;
import com.lorritix.piano.data.VideoCache;
import com.lorritix.piano.helper.DataManager;
import com.lorritix.piano.helper.LoginHelper;
import com.lorritix.piano.net.ListLoader;
import com.lorritix.piano.util.ConfigUtil;
import com.lorritix.piano.util.DataLoader;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;

public class MediaListActivity extends Activity implements View.OnClickListener {
	private ImageButton uploadButton, listButton;
	private Button musicTab, videoTab;
	private Button newTeacherTab, oldTeacherTab, searchButton;
	private View headView;
	Context context;

	/**
	 * Static, so it is shared by every instance and reachable from other classes. The list adapter
	 * is built over it, so each change needs notifyDataSetChanged.
	 */
	public static ArrayList mediaItems = new ArrayList<>();
	private PopupWindow popupWindow;
	private View popupView;
	ConfigUtil configUtil;
	DataLoader dataLoader;
	DataManager dataManager;
	ArrayList musicNewItems = new ArrayList<>();
	ArrayList musicOldItems = new ArrayList<>();
	ArrayList videoNewItems = new ArrayList<>();
	ArrayList videoOldItems = new ArrayList<>();
	ArrayList recentItems = new ArrayList<>();
	ArrayList favoriteItems = new ArrayList<>();
	ArrayList teacherItems = new ArrayList<>();
	ArrayList galleryItems = new ArrayList<>();
	Gallery gallery;
	GalleryAdapter galleryAdapter;
	MediaListAdapter listAdapter;
	PullToRefreshListView listView;
	/**
	 * 1 selects the new list and 2 the old one; any other value makes refreshList neither fill nor
	 * load.
	 */
	int tabIndex = 1;
	int newPageSize = 10;
	int oldPageSize = 10;
	int newVideoPageSize = 10;
	int oldVideoPageSize = 10;
	String mediaType = "1";
	Handler handler = new MediaListHandler(this);

	/**
	 * Each call creates its own ListLoader and listener, so a late result still carries the flags
	 * of its own request. A FileNotFoundException is only printed, and the list keeps what
	 * refreshList put in it.
	 */
	final void loadList(String type, int pageIndex, int pageSize,
			boolean append, boolean loadMore, int listCategory) {

		ListLoader loader = new ListLoader();
		loader.setListener(new MediaListCallback(this, append, type, loadMore,
				pageSize, listCategory));

		try {
			// the request itself uses the currently selected category
			loader.requestList(type, pageIndex, pageSize, category);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	JSONArray jsonList;
	JSONArray jsonItems;
	/**
	 * Passed as "type" to SearchCommentActivity and used for every list request.
	 */
	int category = 1;

	private void initViews() {
		// The header is wrapped in a LinearLayout before addHeaderView, so it scrolls with the
		// list. Its buttons and gallery are found through headView, not the activity. This needs
		// context set first, because it inflates with it.
		headView = LayoutInflater.from(context).inflate(
				R.layout.listview_head_other, null);
		LinearLayout heLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		heLinearLayout.addView(headView, layoutParams);

		uploadButton = (ImageButton) findViewById(R.id.button_upload);
		listButton = (ImageButton) findViewById(R.id.button_list);
		musicTab = (Button) findViewById(R.id.music);
		videoTab = (Button) findViewById(R.id.video);
		newTeacherTab = (Button) headView.findViewById(R.id.newTeacher);
		oldTeacherTab = (Button) headView.findViewById(R.id.oldTeacher);
		gallery = (Gallery) headView.findViewById(R.id.gallery1);
		searchButton = (Button) headView.findViewById(R.id.searchButton);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		listView.addHeaderView(heLinearLayout);
		galleryAdapter = new GalleryAdapter(context, galleryItems);
		gallery.setAdapter(galleryAdapter);
		listAdapter = new MediaListAdapter(context, mediaItems, 0, 1);

		listView.setLoadMoreAdapter(listAdapter);
		listView.setOnLoadMoreListener(new MediaLoadMoreListener(this));
		listView.setOnRefreshListener(new MediaRefreshListener(this));
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));

		popupView = getLayoutInflater().inflate(R.layout.uploadpp, null, true);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// The popup is focusable, and a background drawable is set so that touches outside can
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.UpPopupAnimation);
		TextView tv_information = (TextView) popupView
				.findViewById(R.id.btn_popup_information);
		TextView tv_quote = (TextView) popupView
				.findViewById(R.id.btn_popup_quote);

		newTeacherTab.setOnClickListener(this);
		tv_information.setOnClickListener(this);
		tv_quote.setOnClickListener(this);
		oldTeacherTab.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		listButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		musicTab.setOnClickListener(this);
		videoTab.setOnClickListener(this);

	}

	private void refreshList() {
		// The list is cleared and redrawn first, then the cached items for the selection are shown
		// at once, and only then is page 1 requested with append set. For example, category 2 with
		// tabIndex 2 shows videoOldItems and calls loadList("2", 1, 10, true, false, 2).
		mediaItems.clear();
		listAdapter.notifyDataSetChanged();
		listView.resetState();
		if (category == 1) {
			if (tabIndex == 1) {
				mediaItems.addAll(musicNewItems);
			} else if (tabIndex == 2) {
				mediaItems.addAll(musicOldItems);
			}
		} else if (category == 2) {
			if (tabIndex == 1) {
				mediaItems.addAll(videoNewItems);
			} else if (tabIndex == 2) {
				mediaItems.addAll(videoOldItems);
			}
		}
		listAdapter.notifyDataSetChanged();
		if (category == 1) {
			if (tabIndex == 1) {
				loadList("1", 1, newPageSize, true, false, 1);
			} else if (tabIndex == 2) {
				loadList("2", 1, oldPageSize, true, false, 1);
			}
		} else if (category == 2) {
			if (tabIndex == 1) {
				loadList("1", 1, newVideoPageSize, true, false, 2);
			} else if (tabIndex == 2) {
				loadList("2", 1, oldVideoPageSize, true, false, 2);
			}
		}
	}

	public void fetchData() {
		ListLoader loader = new ListLoader();
		loader.setListener(new FetchCallback(this));
		try {
			loader.requestInfo();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Super is not called, so this does not finish the activity; it only broadcasts a tab
		// switch with index "1".
		Intent localIntent = new Intent("com.lorritix.piano.tabHost");
		localIntent.putExtra("index", "1");
		sendBroadcast(localIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			Intent searchIntent = new Intent(context,SearchCommentActivity.class);
			searchIntent.putExtra("type", category);
			startActivity(searchIntent);
			break;

		case R.id.music:
			// The load state is reset and the gallery emptied before the category changes, so
			// refreshList starts from a blank header under the new category.
			listView.setLoadState(0);
			galleryItems.clear();
			galleryAdapter.notifyDataSetChanged();
			category = 1;
			refreshList();
			musicTab.setBackgroundResource(R.drawable.book_tab_left_select);
			videoTab.setBackgroundResource(R.drawable.book_tab_right);
			musicTab.setTextColor(PianoApp.resources.getColor(R.color.button_press));
			videoTab.setTextColor(PianoApp.resources.getColor(R.color.white));
			break;

		case R.id.video:
			listView.setLoadState(0);
			galleryItems.clear();
			galleryAdapter.notifyDataSetChanged();
			category = 2;
			refreshList();
			musicTab.setBackgroundResource(R.drawable.book_tab_left);
			videoTab.setBackgroundResource(R.drawable.book_tab_right_select);
			videoTab.setTextColor(PianoApp.resources.getColor(R.color.button_press));
			musicTab.setTextColor(PianoApp.resources.getColor(R.color.white));
			break;

		case R.id.button_upload:
			try {
				// Dismissing first lets the popup show again anchored under the button. Any
				// exception from showing it is ignored.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				popupWindow.showAsDropDown(v);
			} catch (Exception e) {
			}
			break;

		case R.id.button_list:
			// A null or empty user id opens the login prompt instead of MyRecordActivity.
			if (TextUtils.isEmpty(AccountManager.getInstance().getUserId())) {
				new LoginHelper(context).show();
			} else {
				startActivity(new Intent(this, MyRecordActivity.class));
			}
			break;

		case R.id.newTeacher:
			// Switching tabs keeps the current category; only the list shown and the page size
			// chosen in refreshList change.
			tabIndex = 1;
			listView.setLoadState(0);
			refreshList();
			newTeacherTab.setBackgroundResource(R.drawable.newlist_down);
			oldTeacherTab.setBackgroundResource(R.drawable.oldlist_up);
			break;

		case R.id.oldTeacher:
			tabIndex = 2;
			listView.setLoadState(0);
			refreshList();
			newTeacherTab.setBackgroundResource(R.drawable.newlist_up);
			oldTeacherTab.setBackgroundResource(R.drawable.oldlist_down);
			break;

		case R.id.btn_popup_information:
			Intent intent = new Intent(context, RecordActivity.class);
			startActivity(intent);
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		case R.id.btn_popup_quote:
			Intent intent01 = new Intent(context, RecordVideoActivity.class);
			// RecordVideoActivity receives index 2 and an empty BookName.
			intent01.putExtra("index", 2);
			intent01.putExtra("BookName", "");
			startActivity(intent01);
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_main);
		// context must be set before DataManager.init and initViews, both of which use it.
		context = this;
		configUtil = new ConfigUtil();
		dataLoader = new DataLoader();
		dataManager = new DataManager();
		dataManager.init(context);
		initViews();
	}

	private Boolean firstLoad = true;

	@Override
	protected void onResume() {
		super.onResume();
		fetchData();

		// The first refresh uses newPageSize 10. After that, newPageSize is 20, so later music
		// new-tab refreshes request 20 items. tabIndex is forced back to 1 after the refresh.
		if (firstLoad) {
			refreshList();
			tabIndex = 1;
			newPageSize += 10;
			firstLoad = false;
			// Checked right after refreshList, so the cache is loaded only if RecordCache has rows
			// and mediaItems is still empty at that moment.
			if (new RecordCache(context).queryAll().size() != 0
					&& mediaItems.size() < 1) {
				dataLoader.loadCache(context, "1", teacherItems, mediaItems,
						listAdapter, listView, 1, recentItems, galleryItems,
						galleryAdapter, gallery);
			}

		}

		if ((new RecordCache(context).queryAll().size() == 0)
				&& (new VideoCache(context).queryAll().size() == 0)
				&& (new ScoreCache(context).queryAll().size() == 0)) {
			new ProgressCache(context).queryAll().size();
		}
		// Runs on every resume so that any items added by the cache load are drawn.
		listAdapter.notifyDataSetChanged();

	}
}
