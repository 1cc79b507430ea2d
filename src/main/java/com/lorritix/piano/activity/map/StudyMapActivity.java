/*
 * Shows two pull-to-refresh teacher lists, one per list type ("13" and "14"), for a city chosen
 * from the device location, from a city picker, or from a fallback default. onCreate parses the
 * bundled city XML into cityList and configures the location client. onResume picks the visible
 * tab and starts locating. LocationReceiver or onActivityResult then maps a city name or index to
 * cityCode and sends a TeacherListRequest whose results go to handler. listType, cityCode,
 * pageNumber, the two offsets and the loading flags are shared mutable state, and every request
 * listener reads them at the moment it sends, not when it was registered.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.account.UserSession;
import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.CityListActivity;
import com.lorritix.piano.activity.SearchMapListActivity;
import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.piano.adapter.SearchResultAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dialog.AuthDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.model.CityInfo;
import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.piano.request.TeacherListRequest;
import com.lorritix.piano.util.CityXmlHandler;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.piano.views.PullToRefreshListView.OnLoadMoreListener;
import com.lorritix.piano.views.PullToRefreshListView.OnRefreshListener;
import com.lorritix.pianostave.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class StudyMapActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener {

	private ImageView backButton, searchView,addView,divideLine1,divideLine2;
	PullToRefreshListView teacherListView,typeListView;
	private TextView cityNameView;
	private Button citySelectButton, typeSelectButton;
	private RelativeLayout findTeacherView;
	private int currentPage, requestCount = 0;
	private List<Map<String, String>> mapList;
	private List<CityInfo> cityList;
	private LinearLayout teacherLayout;
	Context context;
	SearchResultAdapter cityAdapter;
	SearchResultAdapter typeAdapter;
	/**
	 * Each list backs one adapter: cityItems for teacherListView and typeItems for typeListView.
	 * Resets clear these lists in place and then call notifyDataSetChanged on the matching
	 * adapter.
	 */
	List<TeacherInfo> cityItems = new ArrayList<TeacherInfo>(),typeItems = new ArrayList<TeacherInfo>();
	
	List<TeacherInfo> pendingItems = new ArrayList<TeacherInfo>();
	List<TeacherInfo> backupItems = new ArrayList<TeacherInfo>();
	
	boolean listReset =false;
	public LocationReceiver locationReceiver = new LocationReceiver();
	/**
	 * Both coordinates stay 0 until a fix arrives, and onClick treats latitude 0 as having no fix
	 * when it opens the city picker.
	 */
	double longitude = 0, latitude = 0;
	private String defaultCity = "上海",locatedCity;
	private String teacherFlag;
	/**
	 * Until a location fix or a picker result resolves another city, requests use the default city
	 * name and cityCode "10".
	 */
	private String currentCityName = defaultCity;
	String cityCode = "10";
	private String allAreas = "全部地区";
	private String keyword = "",sortOrder="0",pendingKeyword="";
	/**
	 * Stays true until a located city has been applied or a city is picked by hand. It goes back
	 * to true when the picker asks to re-locate.
	 */
	private boolean useLocation = true;
	private LoginDialog loginDialog;
	/**
	 * Sent as strings with every request. A refresh or reset sets the offset to 0 and pageNumber
	 * to 2. pageNumber is shared by both lists.
	 */
	int cityOffset = 0, typeOffset = 0;
	private int cityRequestCode = 101;
	/**
	 * "13" is set by the city tab and "14" by the type tab. Every send reads whichever value is
	 * current at that moment.
	 */
	String listType = "13";
	int pageNumber = 2;
	
	boolean cityLoading=false;
	private boolean typeLoading=false,refreshing=false;
	boolean cityChanged=false,typeChanged=false;
	private LocationClient locationClient;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		setContentView(R.layout.activity_study_map);
		loginDialog= new LoginDialog(context);
		// A value of "true" makes onResume show the city tab, and any other non-null value shows
		// the type tab. With no extra, onResume leaves the tab styling untouched.
		if(this.getIntent().getStringExtra("isTeacher")!=null){
			teacherFlag= this.getIntent().getStringExtra("isTeacher");
		}
		initView();
		
		bindClickListeners();
		currentPage = 1;
		// The XML is read through the class loader from the packaged assets path. The null check
		// below only guards close(); the InputSource is built even from a null stream.
		InputStream inputStream = this.getClass().getResourceAsStream(
				"/assets/city_list.xml");
		cityList = parseCityList(new InputSource(inputStream));
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// With a scan span of 1000 the client keeps producing fixes, which is why the receiver
		// stops it after handling one. The address type "all" is set so the result carries a city
		// name for getCity.
		locationClient = new LocationClient(PianoApp.getInstance());
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		mapList = new ArrayList<Map<String, String>>();
		
		
	}
	
	
	/**
	 * A field initializer, so it already exists before onCreate. The listeners built in initView
	 * can therefore pass it to every request.
	 */
	Handler handler = new StudyMapHandler(this);

	@Override
	public  void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		cityNameView = (TextView) findViewById(R.id.cityName);
		searchView = (ImageView) findViewById(R.id.search);
		addView = (ImageView) findViewById(R.id.add);
		citySelectButton = (Button) findViewById(R.id.citySelect);
		typeSelectButton = (Button) findViewById(R.id.typeSelect);
		divideLine1 = (ImageView) findViewById(R.id.divideline_bg);
		divideLine2 = (ImageView) findViewById(R.id.divideline_bg2);
		teacherListView = (com.lorritix.piano.views.PullToRefreshListView) findViewById(R.id.listView);
		findTeacherView = (RelativeLayout) findViewById(R.id.find_teacher_view);
		teacherLayout = (LinearLayout) findViewById(R.id.piano_teacher_layout);	
		// The adapters receive longitude and latitude at construction. Both are still 0 here,
		// because initView runs in onCreate before any fix.
		cityAdapter = new SearchResultAdapter(context, cityItems, longitude, latitude);
		teacherListView.setLoadMoreAdapter(cityAdapter);
		

		typeListView = (com.lorritix.piano.views.PullToRefreshListView) findViewById(R.id.listView2);
		typeAdapter = new SearchResultAdapter(context, typeItems, longitude, latitude);
		typeListView.setLoadMoreAdapter(typeAdapter);
		
		// Load-more sends the current cityOffset and pageNumber unchanged, together with whatever
		// listType holds at that moment.
		teacherListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {			
				new TeacherListRequest(context, handler, listType, cityCode, "20",
							""+cityOffset, ""+pageNumber).send();
			}
		}); 
		// A pull-down resets paging to offset 0 and page 2 before requesting. It also sets
		// refreshing, which a later tab click consumes by clearing that tab's items.
		teacherListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshing=true;
				pageNumber = 2;
				cityOffset=0;
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+cityOffset, ""+pageNumber).send();
			}
		});
		typeListView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				new TeacherListRequest(context, handler, listType, cityCode, "20",
							""+typeOffset, ""+pageNumber).send();
			}
		}); 
		typeListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshing=true;
				pageNumber = 2;
				typeOffset=0;
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+typeOffset, ""+pageNumber).send();
			}
		});
	}

	

	/**
	 * Every clickable view is routed to the single onClick switch below.
	 */
	private void bindClickListeners() {
		backButton.setOnClickListener(this);
		cityNameView.setOnClickListener(this);
		searchView.setOnClickListener(this);
		addView.setOnClickListener(this);
		citySelectButton.setOnClickListener(this);
		typeSelectButton.setOnClickListener(this);
		findTeacherView.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		// Each branch only shows the refresh indicator and marks both lists as loading when the
		// visible list is empty and the other list is not loading. No request is sent here; the
		// request comes from LocationReceiver or a later action.
		if(teacherFlag!=null){
        	if (teacherFlag.equals("true")){
        		if ((cityItems.size()==0)&&(!typeLoading)){        			
        			teacherListView.setRefreshing();
        			cityLoading=true;
        			typeLoading=true;
        			
        		}
        		citySelectButton.setTextColor(getResources().getColor(R.color.jacinth));	
    			typeSelectButton.setTextColor(getResources().getColor(R.color.thin_gray1));
    			divideLine1.setVisibility(View.VISIBLE);
    			divideLine2.setVisibility(View.INVISIBLE);
    			listType = "13";
    			teacherListView.setVisibility(View.VISIBLE);
    			typeListView.setVisibility(View.GONE);
        	}
        	else{
        		if ((typeItems.size()==0)&&(!cityLoading)){        			
        			typeListView.setRefreshing();
        			cityLoading=true;
        			typeLoading=true;
        			
        		}
        		typeSelectButton.setTextColor(getResources().getColor(R.color.jacinth));	
        		citySelectButton.setTextColor(getResources().getColor(R.color.thin_gray1));
        		divideLine2.setVisibility(View.VISIBLE);
        		divideLine1.setVisibility(View.INVISIBLE);
    			listType = "14";
    			typeListView.setVisibility(View.VISIBLE);
    			teacherListView.setVisibility(View.GONE);
        	}
        	
        	
        }else{
        	if ((cityItems.size()==0)&&(!typeLoading)){        			
        		teacherListView.setRefreshing();
    			cityLoading=true;
    			typeLoading=true;
    			
    		}
        }
		// Locating restarts only while useLocation is true or the last located city was empty.
		// After a manual pick, useLocation is false, so returning to the screen keeps the chosen
		// city.
		if (((locatedCity!=null)&&(locatedCity.equals("")))||(useLocation)){
			locationClient.start();
		}		
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The client is stopped in both onPause and onStop so no fixes are delivered while the
		// screen is hidden.
		locationClient.stop();
		super.onPause();
	}
	@Override
	protected void onStop() {
		locationClient.stop();
		super.onStop();
	}

	/**
	 * Handles each fix in one of three ways. A null fix while locating is wanted falls back to the
	 * default city and sends a request. A null fix otherwise just stops the client. A real fix
	 * stores the city and coordinates, and the first one while locating is wanted also sends a
	 * request.
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
					
			// No location available: fall back to the default city
			if (arg0==null&&useLocation){				
				// This path neither stops the client nor clears useLocation, so later fixes can
				// still apply a real city.
				currentCityName = defaultCity;				
				for (int i = 0; i < cityList.size(); i++) {
					CityInfo cityInfo = cityList.get(i);
					if (cityInfo.name.equals(currentCityName)) {
						cityCode = cityInfo.code;
						break;
					}
				}
				
				if (cityItems.size()==0){
					cityLoading=true;
					teacherListView.setRefreshing();
				}
				if (typeItems.size()==0){
					typeLoading=true;
					typeListView.setRefreshing();
				}
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+cityOffset, ""+pageNumber).send();
				return;
			}
			if (arg0==null){
				locationClient.stop();
				return;
			}
			// locatedCity keeps the full name for the picker, while currentCityName is trimmed
			// below to match the entries in cityList.
			currentCityName = arg0.getCity();
			locatedCity = arg0.getCity();
			// Drop the trailing suffix character of the located city name
			if (currentCityName!=null&&currentCityName.length()>=1){
				// For example, a six-character city name becomes its first five characters. A null
				// or empty name falls back to the default city.
				currentCityName = currentCityName.substring(0, currentCityName.length()-1);
			}else{
				currentCityName = defaultCity;
			}
			// The coordinates update on every non-null fix, even after the city is fixed. They
			// feed the search extras and the latitude check in onClick.
			longitude = arg0.getLongitude();
			latitude = arg0.getLatitude();
			// Only the first usable fix changes the city. Clearing useLocation afterwards means
			// later fixes update only the coordinates.
			if (useLocation){
				cityNameView.setText(currentCityName);			
				
				if (currentCityName.equals(defaultCity)){
					
				}
				// The scan is linear by exact name. If nothing matches, cityCode keeps its
				// previous value, initially "10".
				for (int i = 0; i < cityList.size(); i++) {
					CityInfo cityInfo = cityList.get(i);
					if (cityInfo.name.equals(currentCityName)) {
						cityCode = cityInfo.code;
						break;
					}
				}
				
				if (cityItems.size()==0){
					cityLoading=true;
					teacherListView.setRefreshing();
				}
				if (typeItems.size()==0){
					typeLoading=true;
					typeListView.setRefreshing();
				}
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+cityOffset, ""+pageNumber).send();
				useLocation =false;
			}
			
			locationClient.stop();
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	};

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.cityName:
			intent.setClass(context,
					CityListActivity.class);
			// locatedCity is passed only once a fix has set latitude; otherwise an empty name is
			// sent. The picker's answer returns through onActivityResult under cityRequestCode.
			if (latitude!=0){
				intent.putExtra("name", locatedCity);
			}else{
				intent.putExtra("name", "");
			}
			startActivityForResult(intent, cityRequestCode);
			break;
		case R.id.search:
			MobclickAgent.onEvent(context, "SearchMapList");
			intent.setClass(context, SearchMapListActivity.class);
			// The search screen receives the current city code, trimmed name and last known
			// coordinates.
			intent.putExtra("citycode", cityCode);
			intent.putExtra("name", currentCityName);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			startActivity(intent);
			break;
		case R.id.find_teacher_view:
			MobclickAgent.onEvent(context, "findTecher");
			// A logged-in account of user type "1" gets a toast asking it to bind an account and
			// goes no further. Users who are not logged in are sent to the login screen.
			if (PianoApp.isLoggedIn()) {
				if (UserSession.getInstance().getUserType().equals("1")) {
					ToastUtil.show(context, "您是游客账户，请绑定账号!");
					return;
				}
				startActivity(new Intent(context, FindTeacherActivity.class));
			} else {
				startActivity(new Intent(context, LoginActivity.class));
			}

			break;
		case R.id.add:
			MobclickAgent.onEvent(context, "Append");
			if (PianoApp.isLoggedIn()) {
				if (UserSession.getInstance().getUserType().equals("1")) {
					Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				new AuthDialog(context).show();
			} else {
				loginDialog.show();
			}
			break;
		case R.id.citySelect:		
			// teacherFlag is recorded so that onResume reopens this tab after the activity
			// resumes.
			teacherFlag = "true";
			if (cityChanged){
				pageNumber = 2;
				cityOffset = 0;
			}
			teacherListView.setVisibility(View.VISIBLE);	
			typeListView.setVisibility(View.GONE);
			if (cityAdapter==null){
				listReset = false;
			}
			citySelectButton.setTextColor(getResources().getColor(R.color.jacinth));	
			typeSelectButton.setTextColor(getResources().getColor(R.color.thin_gray1));
			divideLine1.setVisibility(View.VISIBLE);
			divideLine2.setVisibility(View.INVISIBLE);
			listType = "13";	
			teacherListView.setFooterState(0);
			typeListView.resetHeader();
			teacherListView.resetHeader();
			
			// An empty list forces refreshing on, so the branch below clears it and requests page
			// 2 at offset 0.
			if (cityItems.size()==0){
				cityLoading=true;
				refreshing = true;
				pageNumber = 2;
				cityOffset =0;
				teacherListView.setRefreshing();
			}
			// A request goes out only when the list is empty or a refresh is pending. For example,
			// with five cached items and refreshing false, switching tabs just shows the cache.
			// With zero items, one request is sent.
			if ((cityItems.size()>=1)&&(refreshing==false)){
				
			}else{
				if(refreshing){
					if (listType.equals("13")){
						cityItems.clear();
						cityAdapter.notifyDataSetChanged();
						teacherListView.setFooterState(0);	
					}	
					refreshing=false;
				}
				
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+cityOffset, ""+pageNumber).send();
						
			}		
			break;
		case R.id.typeSelect:			
			// Mirrors the city tab but uses typeItems, typeOffset and list type "14". Unlike the
			// city branch, an empty list does not set refreshing here.
			teacherFlag = "false";
			if (typeChanged){
				pageNumber = 2;
				typeOffset=0;
			}
			teacherListView.setVisibility(View.GONE);	
			typeListView.setVisibility(View.VISIBLE);
			if (typeAdapter==null){
				listReset = false;
			}
			typeSelectButton.setTextColor(getResources().getColor(R.color.jacinth));	
			citySelectButton.setTextColor(getResources().getColor(R.color.thin_gray1));
			divideLine2.setVisibility(View.VISIBLE);
			divideLine1.setVisibility(View.INVISIBLE);
			
			
			typeListView.setFooterState(0);
			typeListView.resetHeader();
			teacherListView.resetHeader();
			// listType is assigned only after the header and footer resets and before the request
			// that reads it.
			listType = "14";
			if (typeItems.size()==0){
				typeLoading=true;
				typeChanged=true;
				typeListView.setRefreshing();
				pageNumber = 2;
				typeOffset=0;
			}
			if ((typeItems.size()>=1)&&(refreshing==false)){

			}else{
				if(refreshing){
					if(listType.equals("14")){
						
						typeItems.clear();	
						typeAdapter.notifyDataSetChanged();
						typeListView.setFooterState(0);
						
					}
					refreshing=false;
				}
				
				new TeacherListRequest(context, handler, listType, cityCode, "20",
						""+typeOffset, ""+pageNumber).send();
			}	
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The SAX handler collects the city entries while parsing. On any configuration, parse or I/O
	 * exception, the stack trace is printed and null is returned.
	 */
	public List<CityInfo> parseCityList(InputSource inputSource) {

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader read = parser.getXMLReader();
			CityXmlHandler myHandler = new CityXmlHandler();
			read.setContentHandler(myHandler);
			read.parse(inputSource);

			return myHandler.getCityList();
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code and non-null data are checked, not resultCode. Any such result
		// clears both lists and resets paging before the chosen city is applied.
		if (requestCode == cityRequestCode && data != null) {
			
			cityChanged=true;
			typeChanged=true;
			refreshing=true;
			cityOffset =0;
			pageNumber = 2;
			cityItems.clear();
			cityAdapter.notifyDataSetChanged();
			teacherListView.setFooterState(0);
			
			typeItems.clear();
			typeAdapter.notifyDataSetChanged();
			typeListView.setFooterState(0);
			
			
			// A true "name" extra means "use my location". The client restarts, and
			// LocationReceiver later resolves the city and sends the request.
			if (data.getBooleanExtra("name",false)){
				locationClient.start();
				useLocation=true;
	    		 return;				
			}
			// The position must be a valid index into cityList, or get throws
			// IndexOutOfBoundsException. The default only applies when the extra is absent.
			int position = data.getIntExtra("position", 250);
			cityNameView.setText(cityList.get(position).name);
			currentCityName = cityList.get(position).name;
			
			
			cityCode = cityList.get(position).code;
			currentPage = 1;
			listReset = false;
			useLocation = false;
			
		
			if (listType.equals("13")){
				cityItems.clear();
			}else if (listType.equals("14")){
				typeItems.clear();
			}
			
			// The request uses cityOffset, which was reset to 0 above, whichever list type is
			// active.
			new TeacherListRequest(context, handler, listType, cityCode, "20",
					""+cityOffset, ""+pageNumber).send();
			// Both lists were cleared above, so both show the refresh indicator and are marked as
			// loading.
			if (cityItems.size()==0){
				cityLoading=true;
				teacherListView.setRefreshing();
			}
			if (typeItems.size()==0){
				typeLoading=true;
				typeListView.setRefreshing();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private int scrollPosition=0;
	private boolean hasScrolled=false;
	private int scrollState=0;
	private  long lastCityClickTime=0;
	private  long lastTypeClickTime=0;


}
