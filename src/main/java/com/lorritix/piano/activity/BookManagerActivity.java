/*
 * Hosts two book lists, local and online, as fragments swapped by FragmentSwitcher. Tab buttons
 * change image and color to mark the active list, and the search button is visible only on the
 * online tab. onCreate builds both fragments once, shows the local one and starts PianoAppService
 * with the tag "Start". A double back press saves VideoDownloadTask.downloadList through
 * UserSession and ends the process.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.app.PianoAppService;
import com.lorritix.piano.db.UserSession;
import com.lorritix.piano.fragments.FragmentSwitcher;
import com.lorritix.piano.fragments.LocalBookFragment;
import com.lorritix.piano.fragments.OnlineBookFragment;
import com.lorritix.piano.task.VideoDownloadTask;
import com.lorritix.piano.util.DetailHolder;
import com.lorritix.pianostave.R;

import java.util.Date;

public class BookManagerActivity extends Activity implements View.OnClickListener {


	private Button localBookButton;

	private Button onlineBookButton;

	private ImageButton searchButton;
	
	private LocalBookFragment localBookFragment;
	
	private OnlineBookFragment onlineBookFragment;
	
	private FragmentSwitcher fragmentSwitcher;

	/**
	 * The last tab shown, which onResume shows again.
	 */
	private Fragment currentFragment;
	
	private Context context;
	
	private void initViews() {
		localBookButton = (Button) findViewById(R.id.localBook);
		onlineBookButton = (Button) findViewById(R.id.onLineBook);
		searchButton = (ImageButton) findViewById(R.id.searchMusic);
		
		localBookButton.setOnClickListener(this);
		onlineBookButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/**
	 * 0 before the first press and 1 after it; only the exit path sets it back to 0.
	 */
	private int backclick = 0;
	private long firstTime = 0;
	private long secondTime = 0;

	// Exits only when back is pressed twice within 2.5 seconds
	public void onBackPressed() {
		Date date = new Date();
		if (backclick == 0) {
			firstTime = date.getTime();
			backclick = 1;
			Toast.makeText(context, R.string.main_show_back, Toast.LENGTH_SHORT)
					.show();
		} else if (backclick == 1) {
			secondTime = date.getTime();
			// Example: a first press at 1000 ms and a second at 3000 ms give 2000 ≤ 2500 and exit;
			// a second press at 4000 ms gives 3000, so 4000 becomes the new first press and the
			// toast repeats.
			if (secondTime - firstTime <= 2500) {
				((Activity) context).finish();
				backclick = 0;
				// The download list is saved before System.exit(0), because nothing after that
				// call runs.
				UserSession.getInstance().saveDownloads(VideoDownloadTask.downloadList);
				System.exit(0);


			} else {
				backclick = 1;
				firstTime = date.getTime();
				Toast.makeText(context, R.string.main_show_back,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.localBook:
			this.localBookButton
					.setBackgroundResource(R.drawable.book_tab_left_select);
			this.localBookButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title_select));
			this.onlineBookButton.setBackgroundResource(R.drawable.book_tab_right);
			this.onlineBookButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title_off));;
			
			this.searchButton.setVisibility(View.INVISIBLE);
			
			fragmentSwitcher.show(localBookFragment, 0);
			currentFragment = localBookFragment;
			break;
		case R.id.onLineBook:
			this.localBookButton.setBackgroundResource(R.drawable.book_tab_left);
			this.localBookButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title_off));
			this.onlineBookButton.setBackgroundResource(R.drawable.book_tab_right_select);
			this.onlineBookButton.setTextColor(PianoApp.resources.getColor(R.color.book_tab_title_select));;
			this.searchButton.setVisibility(View.VISIBLE);
			
			fragmentSwitcher.show(onlineBookFragment, 1);
			currentFragment = onlineBookFragment;
			break;
		case R.id.searchMusic:
			Intent intent = new Intent(context, SearchMusicActivity.class);
			// The online fragment's bookList is handed over through DetailHolder before
			// SearchMusicActivity starts.
			DetailHolder.setData(onlineBookFragment.bookList);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// finish() does not return, so a recreated instance still builds its views and starts the
		// service before closing.
		if (savedInstanceState != null) {
			finish();
		}
 
		setContentView(R.layout.activity_book_manage);
		initViews();
		
		localBookFragment = new LocalBookFragment();
		onlineBookFragment = new OnlineBookFragment();
		
		fragmentSwitcher = new FragmentSwitcher(context);
		fragmentSwitcher.add(localBookFragment);
		fragmentSwitcher.add(onlineBookFragment);
		fragmentSwitcher.show(localBookFragment, 0);
		currentFragment = localBookFragment;
		
		Intent intent = new Intent();
		intent.setClass(context, PianoAppService.class);
		intent.putExtra("tag", "Start");
		startService(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Shows the last selected fragment again, passing index 0 whichever tab it is.
		fragmentSwitcher.show(currentFragment, 0);
		super.onResume();
	}
}
