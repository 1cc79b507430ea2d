/*
 * Hosts the three-tab main screen and starts a batch of background requests when it is created.
 * onCreate starts a location lookup, builds the tabs, picks a sync mode from the stored last user
 * id, then fires sync, upload, push, notification, record, banner and config requests in turn.
 * MainLocationListener handles the location callback: when the city has changed it resolves a city
 * code from a bundled city list, saves name, code and coordinates in UserSession, and may upload
 * them. Three custom tab layouts drive selectTab, which switches the TabHost and swaps the three
 * icons.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorritix.piano.activity.book.BookManagerActivity;
import com.lorritix.piano.activity.find.FindActivity;
import com.lorritix.piano.activity.user.UserCenterActivity;
import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.ListItem;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.callback.RequestCallback;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.entity.BookInfo;
import com.lorritix.piano.entity.UserProfile;
import com.lorritix.piano.model.CityInfo;
import com.lorritix.piano.notification.NotificationRequest;
import com.lorritix.piano.sync.SyncRequest;
import com.lorritix.piano.sync.SyncTask;
import com.lorritix.piano.task.BannerRequest;
import com.lorritix.piano.task.CityUploader;
import com.lorritix.piano.task.ConfigRequest;
import com.lorritix.piano.task.ConfigRequest2;
import com.lorritix.piano.task.LocationUploadRequest;
import com.lorritix.piano.task.RecordFetcher;
import com.lorritix.piano.util.CityXmlHandler;
import com.lorritix.pianostave.R;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.FileNotFoundException;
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

@SuppressWarnings("deprecation")
public class MainActivity extends MyBaseTabActivity implements View.OnClickListener {
	Context appContext;
	private TabHost tabHost;
	private TabHost.TabSpec calendarTab;
	private TabHost.TabSpec personalTab;
	private TabHost.TabSpec mapTab;
	private TabWidget tabWidget;
	UserProfile userInfo;
	String token;
	BookInfo bookInfo;
	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab4Layout;
	private ImageView tabIcon1;
	private ImageView tabIcon2;
	private ImageView tabIcon4;
	ImageView pointIcon;
	private LocationClient locationClient;
	private String cityName;
	private String cityCode;
	private int currentTab = 0;
	private Handler handler = new MainHandler(this);
	private int pendingTab = 0;
	List<ListItem> items = new ArrayList<ListItem>();
	public MainLocationListener locationListener = new MainLocationListener();

	/**
	 * These stay 0 until a location fix arrives; they are then passed as strings to UserSession
	 * and to the upload request.
	 */
	private double longitude = 0;
	private double latitude = 0;

	RequestCallback userSyncCallback = new UserSyncCallback(this);

	RequestCallback configSyncCallback = new ConfigSyncCallback(this);

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appContext = this;
		setContentView(R.layout.activity_main);
		System.out.println("----------------MainActivity.onCraete");

		locationClient = new LocationClient(PianoApp.getInstance());
		locationClient.registerLocationListener(this.locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);

		locationClient.start();

		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		tab1Layout = (RelativeLayout) findViewById(R.id.tab1);
		tab2Layout = (RelativeLayout) findViewById(R.id.tab2);
		tab4Layout = (RelativeLayout) findViewById(R.id.tab4);
		tabIcon1 = (ImageView) findViewById(R.id.tabImage1);
		tabIcon2 = (ImageView) findViewById(R.id.tabImage2);
		tabIcon4 = (ImageView) findViewById(R.id.tabImage4);

		pointIcon = (ImageView) findViewById(R.id.point);

		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
		// Sets the icons for tab 1 before any tab exists; the first tab is actually selected by
		// setCurrentTab after createTabs has added the tabs.
		selectTab(1);
		placeholder();
		createTabs();
		tabHost.setCurrentTab(currentTab);

		// sync mode: "1" no stored user, "2" same user as stored, "3" another user
		if (UserSession.getInstance().getLastUserId().equals("")) {
			SyncRequest syncRequest = new SyncRequest(appContext, handler,
					AppSession.getInstance(appContext), "1");
			syncRequest.execute();
			UserSession.getInstance().setLastUserId(AppSession.getInstance(appContext).getUserId());
		} else {
			if (UserSession.getInstance().getLastUserId()
					.equals(AppSession.getInstance(appContext).getUserId())) {
				SyncRequest syncRequest = new SyncRequest(appContext, handler,
						AppSession.getInstance(appContext), "2");
				syncRequest.execute();
			} else {
				SyncRequest syncRequest = new SyncRequest(appContext, handler,
						AppSession.getInstance(appContext), "3");
				syncRequest.execute();
				UserSession.getInstance().setLastUserId(AppSession.getInstance(appContext).getUserId());
			}
		}

		// The SyncTask runs only when the stored token is anything other than "1".
		if (!UserSession.getInstance().getToken().equals("1")) {
			SyncTask syncTask = new SyncTask(UserSession.getInstance().getToken());
			syncTask.execute();
		}

		uploadUserData(UserSession.getInstance().getToken(), AppSession.getInstance(appContext).getUserId(),
				UserSession.getInstance().getAccountId(), AppConfig.channelId);
		// Reads api_key from the manifest meta-data; it stays null when the meta-data or the key
		// is missing, or when the package lookup fails.
		String api_key = null;
		try {
			ApplicationInfo appInfo = appContext.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if (bundle != null) {
				api_key = bundle.getString("api_key");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// push is started without an api key
		}
		// random push time, generated once
		if (UserSession.getInstance().getPushTime() == 0) {
			// Hour ranges from 0 to 149999, Minute1 from 0 to 5999 and Minute2 from 0 to 59, so
			// the stored sum lies between 0 and 156057.
			int Hour = (int) (Math.random() * 15 * 10000);
			int Minute1 = (int) (Math.random() * 60 * 100);
			int Minute2 = (int) (Math.random() * 60);
			long Sum = Hour + Minute1 + Minute2;
			UserSession.getInstance().setPushTime(Sum);
		}
		PushManager.startWork(getApplicationContext(),
				0, api_key);
		NotificationRequest notificationRequest = new NotificationRequest(
				appContext, handler);
		notificationRequest.execute();
		RecordFetcher fetcher = new RecordFetcher(appContext, handler, null);
		fetcher.execute(1, 10, UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId());
		BannerRequest bannerRequest = new BannerRequest();
		bannerRequest.execute();
		ConfigRequest configRequest = new ConfigRequest();
		configRequest.execute(false);
		ConfigRequest2 confingRequest2 = new ConfigRequest2(appContext, handler);
		confingRequest2.execute(1, 10, "3");
	}

	/**
	 * Parses a city XML stream with CityXmlHandler and returns the handler's city list; any
	 * parser-configuration, SAX or I/O error is printed and yields null.
	 */
	public List<CityInfo> parseCityList(InputSource is) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();

			CityXmlHandler handler = new CityXmlHandler();
			reader.setContentHandler(handler);

			reader.parse(is);
			return handler.getCityList();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@SuppressWarnings({ "deprecation", "deprecation" })
	private void selectTab(int tabIndex) {
		tabHost.setCurrentTab(tabIndex - 1);
		if (tabIndex == 1) {
			tabIcon1.setImageResource(R.drawable.tab_one_on);
			tabIcon2.setImageResource(R.drawable.tab_two_off);
			tabIcon4.setImageResource(R.drawable.tab_three_off);
		} else if (tabIndex == 2) {
			tabIcon1.setImageResource(R.drawable.tab_one_off);
			tabIcon2.setImageResource(R.drawable.tab_two_on);
			tabIcon4.setImageResource(R.drawable.tab_three_off);
		} else if (tabIndex == 3) {
			tabIcon1.setImageResource(R.drawable.tab_one_off);
			tabIcon2.setImageResource(R.drawable.tab_two_off);
			tabIcon4.setImageResource(R.drawable.tab_three_on);
		}
	}

	private void placeholder() {
	}

	/**
	 * The order of addTab fixes the TabHost indices that selectTab uses: 0 is FindActivity, 1 is
	 * BookManagerActivity and 2 is UserCenterActivity.
	 */
	private void createTabs() {
		Intent calendarIntent = new Intent(this, FindActivity.class);
		Intent personalIntent = new Intent(this, BookManagerActivity.class);
		Intent mapIntent = new Intent(this, UserCenterActivity.class);

		calendarTab = tabHost.newTabSpec("calendar")
				.setIndicator(PianoApp.resources.getString(R.string.app_name))
				.setContent(calendarIntent);
		personalTab = tabHost
				.newTabSpec("personal")
				.setIndicator(PianoApp.resources.getString(R.string.app_name))
				.setContent(personalIntent);
		mapTab = tabHost.newTabSpec("map")
				.setIndicator(PianoApp.resources.getString(R.string.app_name))
				.setContent(mapIntent);
		tabHost.addTab(calendarTab);
		tabHost.addTab(personalTab);
		tabHost.addTab(mapTab);
	}

	protected void onResume() {
		super.onResume();
		this.handler.sendEmptyMessage(57);
	}

	protected void onPause() {
		super.onPause();
	}

	class MainLocationListener implements BDLocationListener {
		MainLocationListener() {
		}

		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				cityName = location.getCity();
				MainActivity.this.longitude = location.getLongitude();
				MainActivity.this.latitude = location.getLatitude();
				// Without a city name nothing is saved or uploaded; the client is stopped and the
				// method returns.
				if (MainActivity.this.cityName == null) {
					locationClient.stop();
					return;
				}
				// The bundled city list is parsed only when the stored city name is "0" or differs
				// from the located one.
				if ((UserSession.getInstance().getCityName().equals("0"))
						|| (!UserSession.getInstance().getCityName().equals(MainActivity.this.cityName))) {
					if (MainActivity.this.cityName != null) {
						InputStream inputStream = getClass()
								.getResourceAsStream(
										"/assets/" + "city_list.xml");
						InputSource inputSource = new InputSource(inputStream);
						List<CityInfo> cities = parseCityList(inputSource);
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Takes the first list entry whose name is contained in the located name;
						// for example, a located "Shanghai City" matches an entry "Shanghai". With
						// no match, cityCode keeps its previous value, which is null before any
						// earlier match.
						for (int i = 0; i < cities.size(); i++) {
							CityInfo city = cities.get(i);
							if ((MainActivity.this.cityName.contains(city.name))
									|| (MainActivity.this.cityName
											.equals(city.name))) {
								MainActivity.this.cityCode = city.code;
								break;
							}
						}
						UserSession.getInstance().setCityName(MainActivity.this.cityName);
						UserSession.getInstance().setCityCode(MainActivity.this.cityCode);
					}
				}
				// Whether or not the list was parsed, cityCode is reloaded from UserSession so it
				// holds the stored code.
				MainActivity.this.cityCode = UserSession.getInstance().getCityCode();
				UserSession.getInstance().setLongitude("" + MainActivity.this.longitude);
				UserSession.getInstance().setLatitude("" + MainActivity.this.latitude);
			}

			// This upload block runs even when location was null; the fields then keep their
			// earlier values, which are 0 and null before any fix. Accounts of type "1" send
			// nothing.
			if (PianoApp.isLoggedIn()) {
				if (UserSession.getInstance().getAccountType().equals("1")) {
				} else {
					LocationUploadRequest locationUploadRequest = new LocationUploadRequest(
							UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId(), ""
									+ MainActivity.this.longitude, ""
									+ MainActivity.this.latitude, ""
									+ MainActivity.this.cityCode,
							MainActivity.this.cityName);
					locationUploadRequest.execute();
				}
			}
			// Stopping updates after this callback means each onCreate yields a single reading,
			// despite the 1000 ms scan span.
			locationClient.stop();
		}

		public void onReceivePoi(BDLocation location) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab1:
			selectTab(1);
			break;
		case R.id.tab2:
			selectTab(2);
			break;
		// The tab4 layout is the third tab, so it selects index 3.
		case R.id.tab4:
			selectTab(3);
			break;
		}
	}

	/**
	 * Starts CityUploader with the token, user id, account id and channel id; results go to
	 * CityUploadCallback, and a FileNotFoundException thrown by execute is only printed.
	 */
	private void uploadUserData(String token, String userId, String accountId,
			String channelId) {
		CityUploader uploader = new CityUploader();
		uploader.setCallback(new CityUploadCallback(this));
		try {
			uploader.execute(token, userId, accountId, channelId);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
	}
}
