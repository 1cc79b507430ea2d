/*
 * Shows details of one online book and lets the user download it. The book normally comes from
 * PrefsUtil; if it cannot be read, its details are requested by the intent's bookId, and
 * bindBookData then binds only the close button. initView must run before bindBookData, which
 * fills the views, chooses the download button's image from downloadStatus and any running
 * DownloadTask state, and wires the button to a new task. For groups other than "yamaha", a
 * StatusPoller reports to downloadHandler and is stopped in onDestroy; for "yamaha" the download
 * and progress controls are hidden.
 */
package com.lorritix.piano.activity.book;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.adapter.OnlineStaveAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.CollectionItem;
import com.lorritix.piano.model.DownloadState;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.request.BookDetailRequest;
import com.lorritix.piano.task.BookDetailLoader;
import com.lorritix.piano.task.DownloadTask;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.piano.util.StatusPoller;
import com.lorritix.piano.views.ProgressButton;
import com.lorritix.piano.views.StarLayout;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class BookOnlineDetailActivity extends MyBaseActivity {
	
	Context context;
	
	/**
	 * Receives the results of BookDetailRequest and BookDetailLoader.
	 */
	Handler handler = new OnlineDetailHandler(this);
	
	private ImageButton closeButton;
	private ImageView bookIcon;
	private ImageView stateImage;
	private ImageView videoStateImage;
	private TextView nameText;
	private TextView descText;
	private StarLayout starLayout;
	Button downloadButton;
	private TextView sizeText;
	private TextView downloadNumText;
	ListView staveListView;
	
	private ImageLoader imageLoader;
	
	MusicScore book;
	int userLevel;
	String group;
	private StatusPoller poller;
	List<CollectionItem> staves;
	OnlineStaveAdapter staveAdapter;
	private String bookId;
	ProgressButton progressButton;
	/**
	 * PrefsUtil.getData failing (for example on a bad cast) is caught and leaves book null, which
	 * falls back to the network request by bookId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_online_detail);
		
		try {
			book = (MusicScore) PrefsUtil.getData();
		} catch (Exception e){
			e.printStackTrace();
		}
		if (book == null) {
			bookId = getIntent().getStringExtra("bookId");	
			new BookDetailRequest(context,handler).request(bookId);
			// Sets the poller's shared static refresh flag when the book had to be fetched.
			StatusPoller.forceRefresh = true;
		}
		userLevel = PrefsUtil.getUserLevel();
		group = getIntent().getStringExtra("group");
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setPlaceholder(R.drawable.book_bg);
		initView();
		bindBookData();
		// Only non-Yamaha books get a poller, so onDestroy must check poller for null.
		if (!"yamaha".equals(group)) {
			poller = new StatusPoller();
			poller.setHandler(downloadHandler);
			poller.start();	
		}
	}
	
	@Override
	protected void onDestroy() {
		// Setting stopped signals the poller thread to end before the activity is torn down.
		if(poller != null)
			poller.stopped = true;
		if(imageLoader != null)
			imageLoader.clear();
		super.onDestroy();
	}
	
	@Override
	public void initView() {
		closeButton = (ImageButton) findViewById(R.id.close);
		bookIcon = (ImageView) findViewById(R.id.bookIcon);
		progressButton = (ProgressButton)findViewById(R.id.progressButton);
		stateImage = (ImageView) findViewById(R.id.state);
		videoStateImage = (ImageView) findViewById(R.id.videoState);
		nameText = (TextView) findViewById(R.id.name);
		starLayout = (StarLayout) findViewById(R.id.starLayout);
		downloadButton = (Button) findViewById(R.id.downLoad);
		sizeText 		= (TextView) findViewById(R.id.bookSize);
		downloadNumText = (TextView) findViewById(R.id.downloadNum);
		// For the Yamaha group both download controls are hidden from the start; bindBookData
		// keeps downloadButton hidden for that group too.
		if ("yamaha".equals(group)) {
			downloadButton.setVisibility(View.GONE);
			progressButton.setVisibility(View.GONE);
		}
		// descText lives in this inflated header, not in the activity layout, so it is only usable
		// after this lookup.
		View headView  = LayoutInflater.from(context).inflate(R.layout.stave_online_list_header, null);
		descText = (TextView) headView.findViewById(R.id.desc);
		staveListView = (ListView) findViewById(R.id.staveListView);
		staveListView.addHeaderView(headView);
	}
	
	/**
	 * The close listener is bound even without a book; every other binding needs book to be
	 * non-null.
	 */
	final void bindBookData() {
		closeButton.setOnClickListener(new CloseClickListener(this));
		if (book != null) {
			// A size of "12" shows as "大小  12MB".
			sizeText.setText("大小  "+book.size + "MB");
			downloadNumText.setText("下载   "+ book.downloadCount + "");
			imageLoader.display(book.iconUrl,bookIcon);
			nameText.setText(book.bookName);
			// Integer.parseInt throws if starNum is null or not a whole number.
			starLayout.setStarNum(Integer.parseInt(book.starNum));
			descText.setText(book.description);
			DownloadState state = DownloadTask.downloadStates.get(book.bookId);
			if(book.stateFlag.equals("true")){
				stateImage.setVisibility(View.VISIBLE);
			} else {
				stateImage.setVisibility(View.GONE);
			}
			if(book.hasVideo.equals("true")){
				videoStateImage.setVisibility( View.VISIBLE );
			} else {
				videoStateImage.setVisibility( View.GONE );
			}
			// downloadStatus "1" shows the open image with no progress. Otherwise a task with
			// status 1 shows the downloading image and its progress, "0" shows the download image,
			// and any other value shows the update image (for example "2" with no running task).
			if("1".equals(book.downloadStatus)){
				downloadButton.setBackgroundResource(R.drawable.online_recommend_open);
				progressButton.setVisibility(View.GONE);
			} else {
				if ("yamaha".equals(group)) {
					downloadButton.setVisibility(View.GONE);
				} else {
					downloadButton.setVisibility(View.VISIBLE);
				}
				if (state != null && state.status == 1) {
					downloadButton.setBackgroundResource(R.drawable.online_recommend_downing);
					if ("yamaha".equals(group)) {
						progressButton.setVisibility(View.GONE);
					} else {
						progressButton.setVisibility(View.VISIBLE);
					}
					progressButton.setProgress(state.progress);
				} else {
					if ("0".equals(book.downloadStatus)) {
						downloadButton.setBackgroundResource(R.drawable.online_recommend_down);
					} else {
						downloadButton.setBackgroundResource(R.drawable.online_recommend_update);
					}
					progressButton.setVisibility(View.GONE);
				}
			}
			// Request type 16 is the book download; the user id and Md5Util signature are
			// appended.
			String url = "http://api.piano.example/services/upanddown.ashx?action=16&bookid="
					+ book.bookId
					+ "&accountid="
					+ PianoApp.userId+Md5Util.sign("16", PianoApp.userId);//16为图书下载type
			// The zip is named after the book id, so bookId "12" saves to dataDir + "12.zip".
			String zipPath = PianoApp.dataDir + book.bookId + ".zip";
			// A fresh task is made on each bind and handed only to the click listener.
			final DownloadTask task = new DownloadTask(url, zipPath);// zipPath 保存了bookid
			downloadButton.setOnClickListener(new DownloadClickListener(this, task));
			// Staves are loaded only when none are held yet; the result comes back through
			// handler.
			if (staves == null || staves.size() == 0) {
				new BookDetailLoader(context, handler, PianoApp.userId,"", book.bookId).start();
			} 
		}
	}
	
	// 下载状态轮询
	private Handler downloadHandler = new DownloadStateHandler(this);
	ResponseListener downloadListener = new DownloadResultListener(this);
}
