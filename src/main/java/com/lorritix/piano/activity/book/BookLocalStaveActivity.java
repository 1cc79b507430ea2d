/*
 * Shows one locally stored book: onCreate looks the book up by the intent's bookId, closes if it
 * is absent, records a play entry, starts a StatusPoller and sends a StaveRequest. Each of these
 * reports to the one shared handler. initView builds a list header from the advertise gallery
 * layout, which holds the star rating, the video button and the progress text. It then fills the
 * stave list from local storage, or starts StaveListLoader when nothing is stored. onResume works
 * out the video button's state from the session's videoBookIds and the book's string flags.
 * onClick uses that state to choose between the login dialog, a video zip download and a
 * VideoUnlockTask.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.AdvertiseGalleryAdapter;
import com.lorritix.piano.adapter.StaveListAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dao.AssetExtractor;
import com.lorritix.piano.dao.BookDao;
import com.lorritix.piano.dao.PlayRecordManager;
import com.lorritix.piano.dao.UserSession;
import com.lorritix.piano.dao.UserStore;
import com.lorritix.piano.dialog.DownloadConfirmDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.AdvertiseInfo;
import com.lorritix.piano.model.CollectionItem;
import com.lorritix.piano.model.DownloadState;
import com.lorritix.piano.model.LocalBook;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.request.StaveRequest;
import com.lorritix.piano.task.DownloadTask;
import com.lorritix.piano.task.StaveListLoader;
import com.lorritix.piano.task.VideoUnlockTask;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.NetworkUtil3;
import com.lorritix.piano.util.StatusPoller;
import com.lorritix.piano.views.StarLayout;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookLocalStaveActivity extends MyBaseActivity implements View.OnClickListener {

	private final int requestCode = 1001;
	Context context;
	/**
	 * Set to true in onResume when the session's videoBookIds contains this book; together with
	 * videoUnlocked it picks the branch taken in onClick.
	 */
	boolean videoDownloaded = false;
	/**
	 * Set in onResume only when the book is in videoBookIds, book.videoDownloaded is "true" and
	 * the account is not "1"; once true, a click on the video button starts nothing.
	 */
	boolean videoUnlocked = false;
	/**
	 * Built in onCreate as bookId + "video" (bookId "12" gives "12video") and used as the key into
	 * DownloadTask.downloadStates to find a running video download.
	 */
	String videoCacheKey = "";

	private String bookId = "";
	private boolean loaded = false;
	private int state = 0;
	/**
	 * True between onResume and onPause.
	 */
	boolean active = true;

	/**
	 * The same handler goes to the poller, StaveRequest, StaveListLoader, DownloadTask.prepare and
	 * VideoUnlockTask, so all their results come back through it.
	 */
	Handler handler = new LocalStaveHandler(this);

	private TextView bookNameText;

	private ImageButton backButton;
	private StarLayout starLayout;

	RelativeLayout galleryContainer;
	Gallery advertiseGallery;
	LinearLayout indicatorLayout;
	/**
	 * Handed by reference to galleryAdapter; its size at the moment initView runs decides how many
	 * indicator views are made.
	 */
	ArrayList<AdvertiseInfo> advertises = new ArrayList<AdvertiseInfo>();
	private View galleryView;
	private Thread advertiseThread;
	AdvertiseGalleryAdapter galleryAdapter;
	private ImageView[] indicatorViews;

	MusicScore book;
	List<CollectionItem> staves;
	StaveListAdapter staveAdapter;
	ListView staveListView;
	UserInfo2 session;
	Button  videoOpenButton;
	TextView progressText;

	HashMap<String, String> paramMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_local_stave);
		// bookId stays "" when the intent has no extra, which keeps the query argument non-null.
		if (getIntent() != null && getIntent().getStringExtra("bookId") != null)
			bookId = getIntent().getStringExtra("bookId");
		BookDao bookDao = new BookDao();
		if (bookId == null) {
			bookId = "";
		}
		// The first matching row is used; with no match the activity finishes before initView.
		// Calling finish() inside onCreate sends the activity straight to onDestroy, so onResume,
		// which dereferences book and the views, is never reached.
		List<MusicScore> bookList = bookDao.queryBooks(PianoApp.userId, 2, bookId);
		if (bookList.size() >= 1)
			book = bookList.get(0);
		else
			book = null;
		bookDao.close();
		if (book == null) {
			finish();
			return;
		}
		// Example: bookId "12" gives the key "12video".
		videoCacheKey = book.bookId + "video";
		// initView must run first because it assigns backButton and videoOpenButton, which get
		// their listeners next.
		initView();
		backButton.setOnClickListener(this);
		videoOpenButton.setOnClickListener(this);
		// Records this opening as a LocalBook whose id and bookId are both the book id and whose
		// playTime is the current millisecond count as a string.
		PlayRecordManager pm = new PlayRecordManager();
		LocalBook lb = new LocalBook();
		lb.id = book.bookId;
		lb.bookId = book.bookId;
		lb.bookName = book.bookName;
		lb.playTime = System.currentTimeMillis() + "";
		lb.iconUrl = book.iconUrl;
		pm.insert(lb);
		pm.close();

		// The handler is set before start so the poller's first report has somewhere to go.
		poller = new StatusPoller();
		poller.setHandler(handler);
		poller.start();

		new StaveRequest(handler, context).request("4");
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		bookNameText = (TextView) findViewById(R.id.bookName);
		if (book.bookName != null && !"".equals(book.bookName)) {
			bookNameText.setText(book.bookName);
		}

		// The gallery layout is inflated without a parent and wrapped in a new LinearLayout; that
		// wrapper becomes the list header, so the stars, video button and progress text scroll
		// with the staves.
		galleryView = LayoutInflater.from(context).inflate(
				R.layout.advertise_gallery, null);
		starLayout = (StarLayout) galleryView.findViewById(R.id.starLayout);
		// Integer.parseInt throws if starNum is null or not a whole number.
		starLayout.setLightStarNum(Integer.parseInt(book.starNum));
		videoOpenButton = (Button) galleryView.findViewById(R.id.videoOpen);
		progressText 	= (TextView) galleryView.findViewById(R.id.progerssText);
		galleryContainer = (RelativeLayout) galleryView.findViewById(R.id.relativeLayout1);
		indicatorLayout = (LinearLayout) galleryView.findViewById(R.id.viewGroup);
		LinearLayout container = new LinearLayout(context);
		LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.addView(galleryView, galleryParams);
		advertiseGallery = (Gallery) galleryView.findViewById(R.id.advertisingGallery);
		// 指示器
		indicatorViews = new ImageView[advertises.size()];
		// Indicator dots are added only for more than one advertisement; with zero or one, the
		// array is left empty or holds a single null.
		if (advertises.size() > 1) {
			for (int i = 0; i < advertises.size(); i++) {
				ImageView imageView = new ImageView(context);
				indicatorViews[i] = imageView;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				params.rightMargin = 5;
				params.leftMargin = 5;
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				indicatorLayout.addView(imageView);
			}
		}
		// The guard keeps a second call to initView from starting another loader thread.
		if (advertiseThread == null) {
			advertiseThread = new Thread(new AdvertiseLoadRunnable(this));
			advertiseThread.start();
		}
		galleryAdapter = new AdvertiseGalleryAdapter(context, advertises,
				indicatorLayout);
		advertiseGallery.setAdapter(galleryAdapter);
		advertiseGallery.setOnItemClickListener(itemClickListener);

		staveListView = (ListView) findViewById(R.id.staveListView);
		// The header is added before any setAdapter call, which older ListView versions require.
		staveListView.addHeaderView(container);
		AssetExtractor ae = new AssetExtractor();
		staves = ae.queryStaves(book.accountId, "1", book.bookId, "");
		ae.close();
		// A null or empty local result hands loading to StaveListLoader; its result arrives on the
		// handler, and staveAdapter stays null until then.
		if (staves == null || staves.size() == 0) {
			new StaveListLoader(context, handler, PianoApp.userId, book.bookId).start();
		} else {
			staveAdapter = new StaveListAdapter(context, staves);
			staveListView.setAdapter(staveAdapter);
		}
	}

	// 点击广告中的item时
	AdapterView.OnItemClickListener itemClickListener = new GalleryItemClickListener(this);

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the restored id does not change the book already loaded.
		bookId = savedInstanceState.getString("bookId");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bookId", bookId);
	}

	@Override
	protected void onResume() {
		active = true;
		// staveAdapter is null while StaveListLoader is still running, hence the check.
		if(staveAdapter != null)
			staveAdapter.editing = false;
		// The session is reread on every resume, so a login made in a dialog is seen when the
		// activity returns.
		session = UserStore.getUserInfo();
		String[] dList = session.videoBookIds;
		// Account "1" is the one onClick sends to the login dialog, so it never gets the
		// downloaded state. Example: videoBookIds {"7","12"} and bookId "12" mark the video as
		// downloaded.
		if (dList != null && !session.getAccountId().equals("1")) {
			for (int i = 0; i < dList.length; i++) {
				if (dList[i].equals(book.bookId)) {
					videoOpenButton.setBackgroundResource(R.drawable.stave_list_video_down);
					videoDownloaded = true;
				}
			}
		}
		// The flags are compared as strings. INVISIBLE keeps the button's space in the header,
		// while the progress text is removed entirely.
		if (!book.hasVideo.equals("true")) {
			videoOpenButton.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.GONE);
		} else {
			// All three conditions must hold for the unlocked state; otherwise the button only
			// shows its default or "down" background.
			if (book.videoDownloaded.equals("true") && !session.getAccountId().equals("1") && videoDownloaded) {
				videoUnlocked = true;
				videoOpenButton.setBackgroundResource(R.drawable.stave_list_video_ok);
				videoOpenButton.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.GONE);
			} else {
				videoOpenButton.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();

		// 友盟统计
		MobclickAgent.onPageStart("BookLocalStave");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
		// 友盟统计
		MobclickAgent.onPageEnd("BookLocalStave"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.videoOpen:
			// Account "1" gets the login dialog, and vipListener handles its answer; no download
			// or unlock is attempted.
			if (session.getAccountId().equals("1")) {
				LoginDialog loginDialog = new LoginDialog(context);
				loginDialog.setResponseListener(vipListener);
				loginDialog.show();
				return;
			}
			// Downloaded but not yet unlocked means the video zip can be fetched. Off Wi-Fi, with
			// the mobile network setting "false", the confirm dialog appears and downloadListener
			// handles the reply.
			if (videoDownloaded && !videoUnlocked) {
				if (!NetworkUtil3.isWifi(context) && "false".equals(UserSession.getInstance().getMobileNetworkAllowed())){
					DownloadConfirmDialog dlg = new DownloadConfirmDialog(context, 0);
					dlg.setResponseListener(downloadListener);
					dlg.show();
					return;
	    		}
				// Request type 15 is the video download; the account, token and Md5Util signature
				// are appended to the query.
				String Path = "http://api.piano.example/services/upanddown.ashx?action=15&bookid="
						+ book.bookId
						+ "&accountid="
						+ session.getAccountId()
						+ "&token=" + session.getToken() + Md5Util.sign("15", session.getAccountId());//15为视频type
				// The zip goes into the book's savePath; bookId "12" gives savePath +
				// "12video.zip".
				String filePath = book.savePath + book.bookId + "video.zip";
				DownloadTask task = new DownloadTask(Path, filePath);
				// This local state hides the int field of the same name. A download is started
				// only when videoCacheKey has no entry, so repeated taps do not queue duplicate
				// tasks.
				DownloadState state = DownloadTask.downloadStates.get(videoCacheKey);
				if (state == null) {
					progressText.setVisibility(View.VISIBLE);
					progressText.setText("0%");
					task.prepare(handler, book, -1);
					PianoApp.downloadExecutor.execute(task);
				}
			} else if (!videoUnlocked) {
				new VideoUnlockTask(context, handler, session.getAccountId(), session.getToken(), book.bookId).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception while clearing the indicator views is swallowed so that teardown goes on.
		try {
			if(indicatorLayout != null){
				indicatorLayout.removeAllViewsInLayout();
				indicatorLayout.removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	// 响应VIP登录提示窗
	private ResponseListener vipListener = new VipDialogListener(this);

	/**
	 * Receives the choice made in the mobile-network DownloadConfirmDialog opened from onClick.
	 */
	private ResponseListener downloadListener = new DownloadDialogListener(this);

	private StatusPoller poller;
}
