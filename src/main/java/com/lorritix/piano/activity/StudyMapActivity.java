/*
 * Lists study entries in two tabbed pull-to-refresh lists, one for category "13" and one for "14".
 * Each list has its own result list and offset, but both share pageNumber, pageSize and the active
 * categoryId. Loads go through StudyListRequest with the handler, which can clear the active list.
 * The city is picked in CityListActivity or found through the location client. onActivityResult
 * applies the choice by resetting both lists and requesting again. City names and codes come from
 * an XML asset parsed once in onCreate.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.piano.adapter.NearbyAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.bean.CityInfo;
import com.lorritix.piano.helper.AddDialog;
import com.lorritix.piano.request.StudyListRequest;
import com.lorritix.piano.util.CityListHandler;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.pianostave.R;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StudyMapActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
	TextView cityNameView;	//城市选择
	private ImageView searchView, addView;   //搜索
	/**
	 * CityInfo entries parsed from the city list asset; the index returned by CityListActivity
	 * indexes into this list.
	 */
	List cityEntries;
	private ImageButton typeTab, cityTab;
	private ImageView dividerView, dividerView2;
	PullToRefreshListView cityList;
	PullToRefreshListView typeList;
	NearbyAdapter cityAdapter;
	NearbyAdapter typeAdapter;
	private int offset = 0;
	List cityResults = new ArrayList();
	List typeResults = new ArrayList();
	List cityBuffer = new ArrayList();
	List typeBuffer = new ArrayList();
	LocationClient locationClient;
	boolean loading = false;
	private int currentPage;
	double latitude = 0;
	double longitude = 0;
	String selectedCity;
	String defaultCity = "上海";
	String currentCity = defaultCity;
	/**
	 * Despite its name, holds the selected city's code once a city is chosen; it is sent as the
	 * second request argument and as "citycode" to the search screen.
	 */
	String pageSize = "10";
	private String allRegions = "全部地区";
	private String regionCode = "";
	private String sortOrder = "0";
	private String keyword = "";
	boolean firstLoad = true;
	int cityOffset = 0;
	int typeOffset = 0;
	private int requestCode = 101;
	/**
	 * Chooses which list is active and which category the requests ask for: "13" for the city tab,
	 * "14" for the type tab.
	 */
	String categoryId = "13";
	/**
	 * Shared by both lists and reset to 2 on every refresh or reset.
	 */
	int pageNumber = 2;
	boolean cityEmpty = false;
	boolean typeEmpty = false;
	private boolean resetPending = false;
	/**
	 * Set when a list has been cleared, so switching to its tab restarts paging from page 2 at
	 * offset 0.
	 */
	boolean cityReset = false, typeReset = false;
	Context context;

	private List pendingList;

	private void initViews() {
		cityNameView = (TextView) findViewById(R.id.cityName);
		searchView = (ImageView) findViewById(R.id.search);
		addView = (ImageView) findViewById(R.id.add);
		cityTab = (ImageButton) findViewById(R.id.citySelect);
		typeTab = (ImageButton) findViewById(R.id.typeSelect);
		dividerView = (ImageView) findViewById(R.id.divideline_bg);
		dividerView2 = (ImageView) findViewById(R.id.divideline_bg2);
		cityList = (PullToRefreshListView) findViewById(R.id.listView);
		cityAdapter = new NearbyAdapter(context, cityResults,
				latitude, longitude);
		cityList.setLoadMoreAdapter(cityAdapter);
		typeList = (PullToRefreshListView) findViewById(R.id.listView2);
		typeAdapter = new NearbyAdapter(context, typeResults,
				latitude, longitude);
		typeList.setLoadMoreAdapter(typeAdapter);

		// Load-more reuses the current offset and page values and does not clear the list, unlike
		// the refresh listener below.
		cityList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				new StudyListRequest(
						context, handler, categoryId, pageSize, "20",
						cityOffset + "", pageNumber + "").execute();
			}
		});

		cityList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull-down refresh clears this list, rewinds its paging and requests the first
				// page again.
				cityReset = true;
				cityOffset = 0;
				pageNumber = 2;
				cityResults.clear();
				cityAdapter.notifyDataSetChanged();
				cityList.setLoadState(0);
				new StudyListRequest(
						context, handler, categoryId, pageSize, "20",
						cityOffset + "", pageNumber + "").execute();
			}
		});

		typeList.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				new StudyListRequest(
						context, handler, categoryId, pageSize, "20",
						typeOffset + "", pageNumber + "").execute();
			}
		});

		typeList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				typeReset = true;
				typeOffset = 0;
				pageNumber = 2;
				typeResults.clear();
				typeAdapter.notifyDataSetChanged();
				typeList.setLoadState(0);
				new StudyListRequest(
						context, handler, categoryId, pageSize, "20",
						typeOffset + "", pageNumber + "").execute();
			}
		});

	}

	private void bindClickListeners() {
		cityNameView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		addView.setOnClickListener(this);
		cityTab.setOnClickListener(this);
		typeTab.setOnClickListener(this);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			int state = msg.what;

			switch (state) {
			case 1:
				// Message 1 empties only the list of the active category and resets its footer
				// state.
				if (categoryId.equals("13")) {
					cityResults.clear();
					cityAdapter.notifyDataSetChanged();
					cityList.setLoadState(0);
				} else if (categoryId.equals("14")) {
					typeResults.clear();
					typeAdapter.notifyDataSetChanged();
					typeList.setLoadState(0);
				}
				break;
			}
		}

	};

	/**
	 * Parses the city XML with a SAX reader and CityListHandler; on any parser, XML or I/O error
	 * it logs and returns null.
	 */
	public List parseCities(InputSource source) {

		SAXParser parser;
		try {
			parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			CityListHandler cityHandler = new CityListHandler();
			xmlReader.setContentHandler(cityHandler);
			xmlReader.parse(source);
			return cityHandler.getCities();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

		// Only results from CityListActivity (request code 101) are handled, and only when an
		// intent came back.
		if (requestCode == this.requestCode) {
			if (returnedIntent != null) {

				cityReset = true;
				typeReset = true;
				resetPending = true;
				cityOffset = 0;
				pageNumber = 2;
				cityResults.clear();
				cityAdapter.notifyDataSetChanged();
				cityList.setLoadState(0);
				typeResults.clear();
				typeAdapter.notifyDataSetChanged();
				typeList.setLoadState(0);

				// The boolean "name" extra means use the current location: both lists are cleared
				// and the location client is restarted instead of loading a city.
				boolean isLocation = returnedIntent.getBooleanExtra("name", false);

				if (isLocation) {
					locationClient.start();
					firstLoad = true;
					return;
				} else {
					// Reads the chosen row from "position", falling back to 250 when the extra is
					// missing, and takes the city's name and code from that row.
					int index = returnedIntent.getIntExtra("position", 250);
					cityNameView.setText(((CityInfo) cityEntries.get(index)).name);
					currentCity = ((CityInfo) cityEntries.get(index)).name;
					pageSize = ((CityInfo) cityEntries.get(index)).code;
					this.currentPage = 1;
					loading = false;
					firstLoad = false;

					if (categoryId.equals("13")) {
						cityResults.clear();
					} else if (categoryId.equals("14")) {
						typeResults.clear();
					}

					new StudyListRequest(
							context, handler,
							categoryId, pageSize, "20", "" + cityOffset,
							"" + pageNumber).execute();

					// After the request is sent, any list still empty shows its refreshing
					// indicator.
					if (cityResults.size() == 0) {
						cityEmpty = true;
						cityList.startRefreshing();
					}

					if (typeResults.size() == 0) {
						typeEmpty = true;
						typeList.startRefreshing();
					}
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, returnedIntent);
	}

	@Override
	public void onBackPressed() {
		// Sends a broadcast with action "com.lorritix.piano.tabHost" and index "1" and does not
		// call super, so back does not finish this activity.
		Intent intent = new Intent("com.lorritix.piano.tabHost");
		intent.putExtra("index", "1");
		sendBroadcast(intent);
		

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {

		case R.id.search:
			intent.setClass(context, SearchMapListActivity.class);
			intent.putExtra("citycode", pageSize);
			intent.putExtra("name", currentCity);
			startActivity(intent);
			break;
		case R.id.cityName:
			intent.setClass(context, CityListActivity.class);

			// A non-zero longitude means a location fix exists, so the located city name is passed
			// on; otherwise an empty name is sent.
			if (this.longitude != 0) {
				intent.putExtra("name", selectedCity);
			} else {
				intent.putExtra("name", "");
			}

			startActivityForResult(intent, requestCode);
			break;
		case R.id.add:
			(new AddDialog(context)).show();
			break;
		case R.id.citySelect:

			// A pending reset from a refresh or city change rewinds paging before the tab is
			// shown.
			if (cityReset) {
				pageNumber = 2;
				cityOffset = 0;
			}

			cityList.setVisibility(View.VISIBLE);
			typeList.setVisibility(View.GONE);

			if (cityAdapter == null)
				loading = false;

			cityTab.setBackgroundResource(R.drawable.teacher_study_pressed);
			typeTab.setBackgroundResource(R.drawable.piano_study_normal);
			dividerView.setBackgroundResource(R.drawable.divideline_bg);
			dividerView2.setBackgroundColor(Color.rgb(239, 239, 239));
			categoryId = "13";
			cityList.setLoadState(0);
			typeList.resetFooter();
			cityList.resetFooter();

			if (cityResults.size() == 0) {
				cityEmpty = true;
				resetPending = true;
				pageNumber = 2;
				cityOffset = 0;
				cityList.startRefreshing();
			}

			// Requests again when the list is empty or a reset is pending; categoryId was just set
			// to "13", so the inner check always clears the list.
			if (cityResults.size() < 1 || resetPending) {

				if (resetPending) {

					if (categoryId.equals("13")) {
						cityResults.clear();
						cityAdapter.notifyDataSetChanged();
						cityList.setLoadState(0);
					}
					resetPending = false;
				}

				new StudyListRequest(
						context, handler, categoryId,
						pageSize, "20", cityOffset + "", pageNumber + "").execute();
			}

			break;
		case R.id.typeSelect:

			if (typeReset) {
				pageNumber = 2;
				typeOffset = 0;
			}

			cityList.setVisibility(View.GONE);
			typeList.setVisibility(View.VISIBLE);

			if (typeAdapter == null)
				loading = false;

			cityTab.setBackgroundResource(R.drawable.teacher_study_normal);
			typeTab.setBackgroundResource(R.drawable.piano_study_pressed);
			dividerView2.setBackgroundResource(R.drawable.divideline_bg);
			dividerView.setBackgroundColor(Color.rgb(239, 239, 239));
			typeList.setLoadState(0);
			typeList.resetFooter();
			cityList.resetFooter();
			categoryId = "14";

			// An empty type list also marks typeReset, so the next switch back to this tab rewinds
			// paging too.
			if (typeResults.size() == 0) {
				typeEmpty = true;
				typeReset = true;
				typeList.startRefreshing();
				pageNumber = 2;
				typeOffset = 0;
			}

			// Same reload rule as the city tab, with the clear applied to the type list under
			// category "14".
			if (typeResults.size() < 1 || resetPending) {

				if (resetPending) {
					if (categoryId.equals("14")) {
						typeResults.clear();
						typeAdapter.notifyDataSetChanged();
						typeList.setLoadState(0);
					}
					resetPending = false;
				}

				new StudyListRequest(
						context, handler, categoryId,
						pageSize, "20", typeOffset + "", pageNumber + "").execute();
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.activity_study_map);
		initViews();
		bindClickListeners();

		currentPage = 1;

		// Reads the city list from the assets folder on the classpath; the stream is closed in
		// finally even if parsing fails.
		InputStream inputStream = getClass().getResourceAsStream(
				"/assets/city_list.xml");
		try {
			cityEntries = parseCities(new InputSource(inputStream));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Configures the location client for GPS, bd09ll coordinates, a 1000 ms scan interval and
		// full address data; it is started only in onResume or after a location choice.
		locationClient = new LocationClient(PianoApp.getInstance());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		pendingList = new ArrayList();
	}

	@Override
	protected void onPause() {
		locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {

		// Shows the refreshing indicator only when the city list is empty and typeEmpty is still
		// false; setting both flags keeps this from repeating on every resume.
		if (cityResults.size() == 0 && !typeEmpty) {
			cityList.startRefreshing();
			cityEmpty = true;
			typeEmpty = true;
		}

		// Location is requested on the first load or when the located city is an empty string.
		if ((selectedCity != null && selectedCity.equals(""))
				|| this.firstLoad) {
			locationClient.start();
		}

		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Receives location fixes from the location client; it is registered in onCreate.
	 */
	public StudyMapLocationListener locationListener = new StudyMapLocationListener(this);

	@Override
	protected void onStop() {
		// Stopping in both onPause and onStop keeps the client from scanning every second while
		// the screen is hidden.
		locationClient.stop();
		super.onStop();
	}
}
