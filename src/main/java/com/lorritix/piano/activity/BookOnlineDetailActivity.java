/*
 * Shows the detail page of one online book handed over through DetailHolder: its icon, name,
 * stars, a description header and a stave list filled by BookDetailLoader. The download button's
 * image follows the book's downloadStatus and any running download in
 * VideoDownloadTask.downloadStates. A click hands a prepared zip download task to
 * DetailDownloadClickListener. The loader reports to handler, while a RequestTask reports to
 * detailHandler until onDestroy sets its stopped flag.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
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

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.adapter.BookDetailAdapter;
import com.lorritix.piano.bean.BookInfo;
import com.lorritix.piano.bean.DownloadState;
import com.lorritix.piano.task.BookDetailLoader;
import com.lorritix.piano.task.VideoDownloadTask;
import com.lorritix.piano.util.DetailHolder;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.RequestTask;
import com.lorritix.piano.util.SignUtil;
import com.lorritix.piano.views.ProgressButton;
import com.lorritix.piano.views.StarLayout;
import com.lorritix.pianostave.R;

import java.util.List;

public class BookOnlineDetailActivity extends Activity {

	Context context;

	private ImageButton closeButton;

	private ImageView bookIcon;

	private TextView nameView;

	private StarLayout starLayout;
	
	Button downloadButton;


	private TextView descView;

	BookDetailAdapter staveAdapter;

	ListView staveListView;

	BookInfo book;
	
	int position;

	List staves;
	
	ProgressButton downloadProgressButton;

	private ImageLoader imageLoader;
	
    private RequestTask syncTask;


	/**
	 * Passed to BookDetailLoader, so its results arrive here.
	 */
	Handler handler = new BookDetailHandler(this);

	private Handler detailHandler = new BookSyncHandler(this);
	private void initViews() {

		closeButton = (ImageButton) findViewById(R.id.close);
		bookIcon = (ImageView) findViewById(R.id.bookIcon);
		downloadProgressButton = (ProgressButton) findViewById(R.id.progressButton);
		nameView = (TextView) findViewById(R.id.name);
		starLayout = (StarLayout) findViewById(R.id.starLayout);
		downloadButton = (Button) findViewById(R.id.downLoad);
		LayoutInflater inflater = LayoutInflater.from(context);
		View headerView = inflater
				.inflate(R.layout.stave_online_list_header, null);
		descView = (TextView) headerView.findViewById(R.id.desc);
		staveListView = (ListView) findViewById(R.id.staveListView);
		// The description sits in a list header so it scrolls together with the staves.
		staveListView.addHeaderView(headerView);
	}

	private void bindData() {
		closeButton.setOnClickListener(new DetailCloseListener(this));
		// With a null book only the close button is wired and nothing is loaded.
		if (book != null) {
			imageLoader
			.display(book.iconUrl,
					bookIcon);

			nameView.setText(book.bookName);

			starLayout.setStarNum(Integer.parseInt(book.starLevel));

			descView.setText(book.description);


			// Download states here are keyed by the bare book id, unlike the key with the "video"
			// suffix used for video downloads.
			DownloadState state = (DownloadState) VideoDownloadTask.downloadStates.get(book.bookId);
			// Status "1" shows the open image; otherwise a state with status 1 shows the
			// downloading image and its progress; failing that, "0" shows the download image and
			// any other value shows the update image.
			if (book.downloadStatus.equals("1")) {
				downloadButton
						.setBackgroundResource(R.drawable.online_recommend_open);
				downloadProgressButton.setVisibility(View.GONE);
			} else {
				downloadButton.setVisibility(View.VISIBLE);
				if (state != null && state.status == 1) {
					downloadButton
							.setBackgroundResource(R.drawable.online_recommend_downing);
					downloadProgressButton.setVisibility(View.VISIBLE);
					downloadProgressButton.setProgress(state.progress);
				} else {
					if (book.downloadStatus.equals("0")) {
						downloadButton
								.setBackgroundResource(R.drawable.online_recommend_down);
						
					} else {
						downloadButton
								.setBackgroundResource(R.drawable.online_recommend_update);
					}
					
					downloadProgressButton.setVisibility(View.GONE);
				}
			}
			// The request carries action code 16 and the account id followed by SignUtil's output
			// for the same code; the file goes to the book directory as bookId + ".zip".
			String url = "http://api.staveapp.example/services/upanddown.ashx?action=16"
					+ "&bookid=" + book.bookId + "&accountid=" + PianoApp.accountId
					+ SignUtil.sign("16",
							PianoApp.accountId);

			String filepath = PianoApp.bookDir
					+ book.bookId + ".zip";
			// Created once per bindData call and handed to the click listener, so every tap works
			// with this same task instance.
			final VideoDownloadTask task = new VideoDownloadTask(url, filepath);
			downloadButton.setOnClickListener(new DetailDownloadClickListener(this,task));
			(new BookDetailLoader(context, handler,PianoApp.accountId,"",book.bookId)).load();
		}
		
	}


	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_book_online_detail);

		// The caller must set DetailHolder's data and position before starting this activity; book
		// may be null.
		book = (BookInfo) DetailHolder.getData();

		position = DetailHolder.getPosition();

		imageLoader = new ImageLoader(context);
		imageLoader.setDefaultImage(R.drawable.book_bg);
		initViews();
		bindData();
		syncTask = new RequestTask();
		syncTask.setHandler(detailHandler);
		syncTask.startTask();
		

	}

	protected void onDestroy() {
		// The flag is set before super.onDestroy so the sync task can see that the page is gone.
		if(syncTask!=null){
			syncTask.stopped=true;
		}
		super.onDestroy();
	}


}
