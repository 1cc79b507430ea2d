/*
 * Shows one locally stored book. It loads the book by id from BookDao and builds a list header
 * holding an advert gallery with page dots, a star rating and a video button. It then fills the
 * list with the book's staves from StaveDao or, when none are stored, starts StaveListLoader.
 * onCreate must run initViews before wiring clicks, and it finishes at once when no book matches.
 * onResume refreshes the session and sets the video flags that onClick reads to choose between a
 * dialog, a video download or an authorization request. All background tasks report back through
 * the one shared handler.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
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
import android.widget.TextView;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.adapter.AdvertiseAdapter;
import com.lorritix.piano.adapter.LocalStaveAdapter;
import com.lorritix.piano.bean.BookInfo;
import com.lorritix.piano.bean.LoginResult;
import com.lorritix.piano.bean.PlayHistory;
import com.lorritix.piano.db.AdvertiseDao;
import com.lorritix.piano.db.BookDao;
import com.lorritix.piano.db.PlayHistoryDao;
import com.lorritix.piano.db.SessionManager;
import com.lorritix.piano.db.StaveDao;
import com.lorritix.piano.dialog.AppointDialogHelper;
import com.lorritix.piano.callback.DownloadListener;
import com.lorritix.piano.loader.BookRecordLoader;
import com.lorritix.piano.task.StaveListLoader;
import com.lorritix.piano.task.VideoAuthTask;
import com.lorritix.piano.task.VideoDownloadTask;
import com.lorritix.piano.util.RequestTask;
import com.lorritix.piano.util.SignUtil;
import com.lorritix.piano.views.StarLayout;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookLocalStaveActivity extends Activity implements
		View.OnClickListener {

	Context context;

	LocalStaveAdapter staveAdapter;
	AdvertiseAdapter advertiseAdapter;

	ListView staveListView;
	Gallery advertisingGallery;


	BookInfo book;
	private ImageButton backButton;
	private TextView bookName;

	Button videoButton;
	private StarLayout starLayout;
	TextView progressText;

	LinearLayout indicatorLayout;

	ImageView[] indicators;


	List staves;
	LoginResult userSession;
	HashMap downloads;
	private RequestTask syncTask;

	private View headerView;

	ArrayList advertises = new ArrayList();

	/**
	 * Set in onResume when the book id appears in the session's video book ids; together with
	 * videoPurchased it picks the onClick branch.
	 */
	boolean videoDownloaded = false;
	boolean videoPurchased = false;
	/**
	 * Key of this book's video in VideoDownloadTask.downloadStates, built in onCreate as the book
	 * id followed by "video".
	 */
	String videoKey = "";

	private String bookId = "";

	boolean noAdvertises = false;
	int advertiseCount = 0;
	/**
	 * Passed to StaveListLoader, VideoDownloadTask, VideoAuthTask, the sync task and
	 * BookRecordLoader, so all of their results arrive here.
	 */
	private Handler handler = new BookLocalStaveHandler(this);

	private void initViews() {
		this.backButton = (ImageButton) findViewById(R.id.back);
		this.bookName = (TextView) findViewById(R.id.bookName);
		// Keeps the layout's default title when the name is null or empty.
		if (book.bookName != null && !"".equals(book.bookName)) {
			bookName.setText(book.bookName);
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater
				.inflate(R.layout.advertise_gallery, null);
		starLayout = (StarLayout) headerView.findViewById(R.id.starLayout);
		starLayout.setLightStarRes(R.drawable.stave_list_light_star);
		starLayout.setDarkStarRes(R.drawable.stave_list_dark_star);
		// starLevel must be an integer string, otherwise parseInt throws NumberFormatException.
		starLayout.setLightStarNum(Integer.parseInt(book.starLevel));
		videoButton = (Button) headerView.findViewById(R.id.videoOpen);
		progressText = (TextView) headerView.findViewById(R.id.progerssText);

		indicatorLayout = (LinearLayout) headerView
				.findViewById(R.id.viewGroup);
		// The inflated header is wrapped in a LinearLayout that fills its parent, and that wrapper
		// is what the ListView receives as its header.
		LinearLayout head = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		head.addView(headerView, lp);
		advertisingGallery = (Gallery) headerView
				.findViewById(R.id.advertisingGallery);

		// When the table has no rows, advertises stays the empty list created at field init, so
		// the indicator array and the adapter below see size zero.
		if (new AdvertiseDao(context).queryAll() != null
				&& new AdvertiseDao(context).queryAll().size() > 0) {
			advertises = new AdvertiseDao(context).queryAll();
			advertiseCount = advertises.size();
		} else {
			noAdvertises = true;
		}

		// The array has one slot per advert but is only filled when there are two or more, so a
		// single advert leaves indicators[0] null.
		this.indicators = new ImageView[advertises.size()];
		if (advertises.size() > 1) {
			for (int i = 0; i < advertises.size(); i++) {
				ImageView imageView = new ImageView(this);
				indicators[i] = imageView;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.FILL_PARENT));
				params.rightMargin = 5;
				params.leftMargin = 5;

				imageView
						.setBackgroundResource(R.drawable.page_indicator_unfocused);

				if (indicatorLayout != null) {
					indicatorLayout.addView(imageView, params);
				}
			}
		}

		// Start far into the range so the gallery can be scrolled in both directions
		if (new AdvertiseDao(context).queryAll() != null
				&& new AdvertiseDao(context).queryAll().size() > 1) {
			// The position is the largest multiple of the advert count not above Integer.MAX_VALUE
			// / count, so position % count is 0 and the first advert and first dot line up: with 3
			// adverts 715827882 - 0 = 715827882, with 4 adverts 536870911 - 3 = 536870908.
			advertisingGallery.setSelection(Integer.MAX_VALUE / advertises.size() - Integer.MAX_VALUE / advertises.size() % advertises.size());
		}
		advertiseAdapter = new AdvertiseAdapter(context, advertises);

		advertisingGallery.setAdapter(advertiseAdapter);
		advertisingGallery.setOnItemClickListener(this.galleryClickListener);
		advertisingGallery
				.setOnItemSelectedListener(this.gallerySelectedListener);

		staveListView = (ListView) findViewById(R.id.staveListView);
		staveListView.addHeaderView(head);
		StaveDao staveDao = new StaveDao();
		// Looks up staves by the book's owner id, the literal "1" and the book id; the DAO is
		// closed right after the query.
		staves = staveDao.query(book.ownerId, "1", book.bookId, "");
		staveDao.close();
		// With no stored staves the list keeps only its header, and StaveListLoader is started
		// with this handler to fetch them.
		if (staves != null && staves.size() != 0) {
			staveAdapter = new LocalStaveAdapter(context, staves);
			staveListView.setAdapter(staveAdapter);
		} else {
			 (new StaveListLoader(context,
			 handler,PianoApp.accountId,book.bookId)).load();
		}
	}

	AdapterView.OnItemSelectedListener gallerySelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView parent, View v,
				int position, long id) {
			// Gallery positions run far beyond the advert count, so the modulus maps each one to a
			// dot index: position 536870909 with 4 adverts selects dot 1.
			if (advertiseCount > 1) {
				selectIndicator(position % advertiseCount);
			}
		}

		public void onNothingSelected(AdapterView parent) {
		}
	};

	AdapterView.OnItemClickListener galleryClickListener = new AdvertiseClickListener(this);

	/**
	 * Callers must keep position below advertises.size() and call this only when there are two or
	 * more adverts, since only then are the dots created.
	 */
	public void selectIndicator(int position) {
		for (int j = 0; j < advertises.size(); j++) {
			if (j == position) {
				indicators[j]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				indicators[j]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.videoOpen:
			// When the session account id is "1", a dialog wired to downloadListener is shown
			// instead of any video action.
			if (userSession.getAccountId().equals("1")) {
				AppointDialogHelper helper = new AppointDialogHelper(context);
				helper.setListener(downloadListener);
				helper.showDialog();
				return;
			}
			// Downloaded but not yet purchased: builds a request carrying action code 15, the
			// account id and token, and SignUtil's output for the same code, saving to the book's
			// video directory as bookId + "video.zip".
			if (videoDownloaded && !videoPurchased) {
				String url = "http://api.staveapp.example/services/upanddown.ashx?action=15"
						+ "&bookid="
						+ book.bookId
						+ "&accountid="
						+ userSession.getAccountId()
						+ "&token="
						+ userSession.getToken()
						+ SignUtil.sign("15",
								userSession.getAccountId());
				String filepath = book.videoDir + book.bookId
						+ "video.zip";
				VideoDownloadTask task = new VideoDownloadTask(url, filepath);
				// A download starts only when no state exists under videoKey, so repeated taps
				// while one is tracked do nothing.
				if (VideoDownloadTask.downloadStates.get(videoKey) == null) {
					progressText.setVisibility(View.VISIBLE);
					progressText.setText("0%");
					task.prepare(handler, book, -1);
					PianoApp.executor.execute(task);
				}
			} else if (!videoPurchased) {
				VideoAuthTask task = new VideoAuthTask(context, handler,
						userSession.getAccountId(), userSession.getToken(), book.bookId);
				task.request();
			}
			break;
		}
	}

	private DownloadListener downloadListener = new VideoDialogListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_local_stave);
		// Without a "bookId" extra the id stays "", and that empty id is passed to the query.
		if ((getIntent() != null)
				&& (getIntent().getStringExtra("bookId") != null)) {
			this.bookId = getIntent().getStringExtra("bookId");
		}

		BookDao bookDao = new BookDao();
		if (this.bookId == null) {
			bookId = "";
		}
		// Only the first matching row is used; the 2 is passed through to BookDao unchanged.
		List temp = bookDao.query(PianoApp.accountId, 2, this.bookId);
		if (temp.size() >= 1) {
			this.book = ((BookInfo) temp.get(0));
		} else {
			this.book = null;
		}

		bookDao.close();

		// finish() alone does not stop onCreate, so the return keeps initViews from dereferencing
		// a null book.
		if (book == null) {
			finish();
			return;
		}

		videoKey = book.bookId + "video";

		initViews();
		// initViews must run first because it assigns both buttons.
		backButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);

		PlayHistoryDao playHistoryDao = new PlayHistoryDao();
		PlayHistory history = new PlayHistory();
		// The history entry reuses the book id as its own id and stores the current epoch
		// milliseconds as a string in playTime.
		history.id = book.bookId;
		history.bookId = book.bookId;
		history.name = book.bookName;
		history.playTime = "" + System.currentTimeMillis();
		history.iconUrl = book.iconUrl;
		playHistoryDao.insert(history);
		playHistoryDao.close();
		syncTask = new RequestTask();
		syncTask.setHandler(handler);
		syncTask.startTask();

		(new BookRecordLoader(context, handler)).load();
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// Removes the dots added in initViews; any exception during removal is ignored.
			if (indicatorLayout != null) {
				indicatorLayout.removeAllViewsInLayout();
				indicatorLayout.removeAllViews();
			}
		} catch (Exception e) {
		}
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onCreate and onStart; the value read here is the one written by
		// onSaveInstanceState.
		this.bookId = savedInstanceState.getString("bookId");
	}

	
	protected void onResume() {
		if (this.staveAdapter != null) {
			this.staveAdapter.editMode=false;
		}
		// Re-read on every resume so that onClick sees the current account id, token and video
		// book ids.
		userSession = SessionManager.getLoginResult();
		String[] downloads = userSession.videoBookIds;
		// Account "1" never gets the downloaded flag.
		if ((downloads != null) && (!(userSession.getAccountId().equals("1")))) {
			for (int i = 0; i < downloads.length; ++i) {
				if (downloads[i].equals(book.bookId)) {
					videoButton.setBackgroundResource(R.drawable.stave_list_video_down);
					videoDownloaded = true;
				}
			}
		}

		// A hasVideo other than "true" hides the button; a ready, downloaded video for an account
		// other than "1" marks it purchased and shows the ok image; otherwise the button is shown
		// with its current background.
		if (!(book.hasVideo.equals("true"))) {
			videoButton.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.GONE);
		} else if ((book.videoReady.equals("true"))
				&& (!(userSession.getAccountId().equals("1"))) && (videoDownloaded)) {
			videoPurchased = true;
			videoButton.setBackgroundResource(R.drawable.stave_list_video_ok);
			videoButton.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.GONE);
		} else {
			videoButton.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bookId", this.bookId);
	}
	

}
