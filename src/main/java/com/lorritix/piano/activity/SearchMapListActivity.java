/*
 * Searches teachers by keyword within a city, twenty per page, using a background
 * TeacherSearchTask that reports back through this activity's handler. onCreate reads the city
 * code and coordinates from the launching intent, wires the views and listeners, and schedules a
 * delayed focus task. The search button restarts paging at page one, and scrolling near the list
 * end asks for the next page. The page, loading and keyword fields carry the paging state between
 * the click and scroll callbacks.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.piano.activity.map.FindTeacherActivity;
import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.piano.adapter.SearchResultAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.task.TeacherSearchTask;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SearchMapListActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {
	private Button backButton;
	private ImageView searchButton;
	private LoginDialog dataHelper;
	EditText searchInput;
	ListView resultListView;
	SearchResultAdapter adapter;
	View footerView;
	/**
	 * One-based page number, sent as a string with each request.
	 */
	int page;
	LinearLayout footViewLayout;
	RelativeLayout findTeacherView;
	List<TeacherInfo> searchResults;
	TextView resultText;
	Context context;
	ImageView deleteButton;
	String keyword="";
	int firstVisibleItem=0;
	List<TeacherInfo>teachers=new ArrayList<TeacherInfo>();
	/**
	 * Set true when a next-page request starts so onScroll does not send another; a new search
	 * sets it back to false.
	 */
	boolean loading=false;
	double longitude=0,latitude=0;
	String cityCode="";
	/**
	 * Passed to every TeacherSearchTask so that results come back to this activity.
	 */
	Handler handler = new SearchResultHandler(this);
	Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		dataHelper = new LoginDialog(context);
		setContentView(R.layout.activity_search_map_list);
		// The city code extra is optional; without it cityCode stays an empty string and is sent
		// as is.
		if (getIntent().getStringExtra("citycode")!=null) {
			cityCode=getIntent().getStringExtra("citycode");
		}
		// Missing coordinate extras default to 0.
		latitude=getIntent().getDoubleExtra("latitude",0);
		longitude=getIntent().getDoubleExtra("longitude",0);
		findTeacherView=(RelativeLayout) findViewById(R.id.find_teacher_view);
		backButton = (Button) findViewById(R.id.back);
		searchButton = (ImageView) findViewById(R.id.search);
		deleteButton=(ImageView)findViewById(R.id.delete);
		searchInput = (EditText) findViewById(R.id.name);
		resultListView = (ListView) findViewById(R.id.listView);
		footerView = LayoutInflater.from(context).inflate(R.layout.map_list_footer,
				null);
		footViewLayout=(LinearLayout)findViewById(R.id.footviewLayout);
		resultText = (TextView) findViewById(R.id.resulttext);
		findTeacherView.setVisibility(View.GONE);
		searchInput.requestFocus();
		timer = new Timer();
		// Runs DelayFocusTask once after 500 ms; onDestroy cancels the timer so the task cannot
		// run after the activity is gone.
		timer.schedule(new DelayFocusTask(this), 500);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		findTeacherView.setOnClickListener(this);
		page = 1;
		resultListView.setOnScrollListener(this);
		resultListView.setOnItemClickListener(new ResultItemClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher2(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener2(
				this));
	}
	@Override
	public void initView() {
	}
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			finish();
			onBackPressed();
			break;
		case R.id.search:
			findTeacherView.setVisibility(View.GONE);
			keyword=searchInput.getText().toString();
			// An empty keyword shows a toast and sends no request.
			if (!keyword.equals("")) {
				loading=false;
				page=1;
				firstVisibleItem=0;

				new TeacherSearchTask(context, handler, PianoApp.userId, cityCode,keyword, page+"", "20")
				.start();
			}else
			{
				Toast.makeText(context, "请输入搜索内容", 0).show();
			}
			break;	
		case R.id.delete:
			searchInput.setText("");
			break;	
		case R.id.find_teacher_view:
			// Not logged in opens the login screen, a guest flag of "1" only shows a toast, and
			// any other account opens FindTeacherActivity.
			if (PianoApp.isLoggedIn()) {
				if (UserSession.getInstance().getGuestFlag().equals("1")) {
					ToastUtil.show(context, "您是游客账户，请绑定账号!");
				}else {
					startActivity(new Intent(context,FindTeacherActivity.class));
				}
			}else {
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Near the end of the list: request the next page if the last one was full
		if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)
				&& totalItemCount != 0 && !loading && searchResults != null) {
			// A full page of 20 whose first entry has a non-empty id means more may follow; if
			// page 2 returned 20 rows, page 3 is requested.
			if (searchResults.size() == 20&&!searchResults.get(0).id.equals("")) {
				loading = true;
				footerView.setVisibility(View.VISIBLE);
				page=page+1;
				// The parameter shadows the field, so this. is needed to save the scroll position.
				this.firstVisibleItem=firstVisibleItem;
				new TeacherSearchTask(context, handler,PianoApp.userId, cityCode,keyword, page+"",
						"20").start();
			} else {
				page=page-1;
				footerView.setVisibility(View.GONE);
			}
		}
	}
}
