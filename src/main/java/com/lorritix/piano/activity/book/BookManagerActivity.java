/*
 * Hosts three book tabs (local, online and a Yamaha set) as fragments in one FragmentSwitcher,
 * opens on the online tab and starts PianoAppService with the tag "Start". Each tab button
 * recolours the three buttons, moves the underline, shows the search button only for the online
 * tab and switches the fragment. The index passed to the switcher is 0, 1 or 2 in the order the
 * fragments were added. A second back press within 2500 ms saves the download list and ends the
 * process, and activity results are passed on to the Yamaha fragment.
 */
package com.lorritix.piano.activity.book;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.app.PianoAppService;
import com.lorritix.piano.dao.UserSession;
import com.lorritix.piano.fragments.FragmentSwitcher;
import com.lorritix.piano.fragments.LocalBookFragment;
import com.lorritix.piano.fragments.OnlineBookFragment;
import com.lorritix.piano.fragments.YamahaBookFragment;
import com.lorritix.piano.task.DownloadTask;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class BookManagerActivity extends BaseActivity implements View.OnClickListener {

	private Button yamahaBookButton; // 雅马哈
	private Button localBookButton;	 // 本地
	private Button onlineBookButton; // 网络
	private TextView yamahaLine,localLine,onlineLine ;
	private ImageView pointImage;
	
	private ImageButton searchButton;
	
	private LocalBookFragment localBookFragment;
	private OnlineBookFragment onlineBookFragment;
	private YamahaBookFragment yamahaBookFragment;
	private Fragment currentFragment;
	private FragmentSwitcher fragmentSwitcher;
	private Context context;
	   
	/**
	 * backPressCount is 0 before any back press and 1 after one; the two times are compared in
	 * onBackPressed.
	 */
	private int backPressCount = 0;
	private long firstBackTime = 0, secondBackTime = 0;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// A recreated instance finishes itself, but the rest of onCreate still runs, including
		// starting the service.
		if (savedInstanceState != null) {
			finish();
		}
		setContentView(R.layout.activity_book_manage);
		initView();
		
		localBookFragment   = new LocalBookFragment();
		onlineBookFragment  = new OnlineBookFragment();
		yamahaBookFragment  = new YamahaBookFragment();
		
		// The local fragment gets the point image from this layout to drive it.
		localBookFragment.setPointView(pointImage);
		
		this.fragmentSwitcher = new FragmentSwitcher(context);
		// Order of adding fixes the indexes: local 0, online 1, yamaha 2, matching every
		// showFragment call below.
		this.fragmentSwitcher.addFragment(localBookFragment);
		this.fragmentSwitcher.addFragment(onlineBookFragment);
		this.fragmentSwitcher.addFragment(yamahaBookFragment);
		// Online is the starting tab, which matches the search button being visible in the
		// layout's default state.
		this.fragmentSwitcher.showFragment(onlineBookFragment, 1);
		currentFragment = onlineBookFragment;
		
		// The "tag" extra with value "Start" tells PianoAppService what it is being started for.
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(context, PianoAppService.class);
		serviceIntent.putExtra("tag", "Start");
		startService(serviceIntent);
	}

	@Override
	public void initView() {
		yamahaBookButton = (Button) findViewById(R.id.yamaha_book_btn);
		localBookButton  = (Button) findViewById(R.id.localBook);
		onlineBookButton = (Button) findViewById(R.id.onLineBook);
		yamahaLine  = (TextView) findViewById(R.id.tv_yamaha_line);
		localLine   = (TextView) findViewById(R.id.tv_local_line);
		onlineLine  = (TextView) findViewById(R.id.tv_online_line);
		pointImage  = (ImageView) findViewById(R.id.point);
		searchButton =(ImageButton) findViewById(R.id.searchMusic);
		
		yamahaBookButton.setOnClickListener(this);
		localBookButton.setOnClickListener(this);
		onlineBookButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yamaha_book_btn:
			// The selected tab's text turns jacinth and the others turn thin_gray1; each case sets
			// all three buttons and underlines so no earlier tab state remains.
			yamahaBookButton.setTextColor(PianoApp.resources.getColor(R.color.jacinth));
			localBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
			onlineBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
			
			yamahaLine.setVisibility(View.VISIBLE);
			localLine.setVisibility(View.INVISIBLE);
			onlineLine.setVisibility(View.INVISIBLE);
			
			// Search is offered only on the online tab.
			searchButton.setVisibility(View.INVISIBLE);
		
			this.fragmentSwitcher.showFragment(yamahaBookFragment,2);
			currentFragment = yamahaBookFragment;
			break;
		case R.id.localBook:
			localBookButton.setTextColor(PianoApp.resources.getColor(R.color.jacinth));
			yamahaBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
	    	onlineBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
	    	
	    	yamahaLine.setVisibility(View.INVISIBLE);
	    	localLine.setVisibility(View.VISIBLE);
	    	onlineLine.setVisibility(View.INVISIBLE);
	    	
	    	searchButton.setVisibility(View.INVISIBLE);
	    	
			this.fragmentSwitcher.showFragment(localBookFragment,0);
			currentFragment = localBookFragment;
			break;
		case R.id.onLineBook:
			MobclickAgent.onEvent(context,"onLineBook");
			
			yamahaBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
			localBookButton.setTextColor(PianoApp.resources.getColor(R.color.thin_gray1));
			onlineBookButton.setTextColor(PianoApp.resources.getColor(R.color.jacinth));
			
			yamahaLine.setVisibility(View.INVISIBLE);
	    	localLine.setVisibility(View.INVISIBLE);
	    	onlineLine.setVisibility(View.VISIBLE);
		
	    	searchButton.setVisibility(View.VISIBLE);
	    	
			this.fragmentSwitcher.showFragment(onlineBookFragment,1);
			currentFragment = onlineBookFragment;
			
			break;
		case R.id.searchMusic:
			MobclickAgent.onEvent(context,"searchMusic");
			Intent intent = new Intent(context,SearchMusicActivity.class);
			// The online fragment's current list is handed to PrefsUtil before the search screen
			// starts.
			PrefsUtil.setData(onlineBookFragment.dataList);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// Re-shows whichever tab was current, mapping it back to its index, so the Yamaha tab
		// gives 2.
		this.fragmentSwitcher.showFragment(currentFragment,
				currentFragment == localBookFragment ? 0 : (currentFragment == onlineBookFragment ? 1 : 2));
		super.onResume();
		MobclickAgent.onPageStart("BookManagerActivity");
		MobclickAgent.onResume(this);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BookManagerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() {
		// A first press stores its time and shows a toast. The second press exits only if it comes
		// within 2500 ms: presses at 10,000 and 12,000 ms (difference 2000) exit, while 10,000 and
		// 13,000 ms (difference 3000) restart the wait from the second press.
		Date date = new Date();
		if (backPressCount == 0){
			firstBackTime = date.getTime();
			backPressCount = 1;
			Toast.makeText(context, R.string.main_show_back, Toast.LENGTH_SHORT).show();
		} else if (backPressCount == 1) {
			secondBackTime = date.getTime();
			long compareTime = secondBackTime - firstBackTime; 
			if (compareTime <= 2500) {
				((Activity) context).finish();
				backPressCount = 0;
				// The download list must be saved before System.exit, which ends the process at
				// once.
				UserSession.getInstance().saveDownloadList(DownloadTask.downloadList);
				System.exit(0);
			} else {
				backPressCount = 1;
				firstBackTime = date.getTime();
				Toast.makeText(context, R.string.main_show_back, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to the Yamaha fragment, whatever its requestCode, before the
		// normal handling.
		if (yamahaBookFragment != null) {
			yamahaBookFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
