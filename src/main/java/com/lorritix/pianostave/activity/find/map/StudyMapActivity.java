/*
 * Shows a city-based study map in three tabs: teachers in listView, pianos in listView2 and
 * courses in listView3. Startup requests one course page, parses the bundled city list in the
 * background, and then starts location on the UI thread. The first location fix, or a null
 * fallback, sets currCityId and requests the first page for the active map tab. Tab clicks and
 * city-picker results request pages with the same currCityId, and studyMapListSuccess creates or
 * fills each adapter. LoadMoreManage calls LoadMore1 and LoadMore2 for later pages, keyed by the
 * last item's ID, with pages counted by LoadMoreManage.
 */
package com.lorritix.pianostave.activity.find.map;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.adapter.find.map.StudyConrseAdapter;
import com.lorritix.pianostave.adapter.find.map.StudyMapAdapter;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.CityInfo;
import com.lorritix.pianostave.bean.CourseInfo;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.AddPianoMapDialog;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.iview.find.ICourseListView;
import com.lorritix.pianostave.iview.find.map.IStudyMapView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.find.CourseListService;
import com.lorritix.pianostave.service.find.impl.CourseListServiceImpl;
import com.lorritix.pianostave.service.find.map.StudyMapService;
import com.lorritix.pianostave.service.find.map.impl.StudyMapServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.xml.XmlUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_study_map)
public class StudyMapActivity extends BaseActivity implements
		BDLocationListener, IStudyMapView, ICourseListView {
	@ViewById(R.id.iv_back)
	ImageView mIvBack;
	@ViewById(R.id.citySelect)
	Button citySelect;
	@ViewById(R.id.typeSelect)
	Button typeSelect;
	@ViewById(R.id.course)
	Button course;
	@ViewById(R.id.divideline_bg)
	ImageView dividelinebgView;
	@ViewById(R.id.divideline_bg2)
	ImageView dividelinebgView2;
	@ViewById(R.id.course_bg)
	ImageView course_bg;
	@ViewById(R.id.listView)
	ListView listView;
	@ViewById(R.id.listView2)
	ListView listView2;
	@ViewById(R.id.listView3)
	ListView listView3;
	@ViewById(R.id.cityName)
	TextView cityName;
	@ViewById(R.id.add)
	ImageView add;
	@ViewById(R.id.search)
	ImageView search;
	@ViewById(R.id.find_teacher_view)
	RelativeLayout findTeacheRelativeLayout;
	@ViewById(R.id.piano_teacher_layout)
	LinearLayout pianoTeacherLayout;

	/**
	 * The teacher adapter stays null until its first reply arrives; tab clicks and load-more check
	 * this null to decide whether a first page is still needed.
	 */
	StudyMapAdapter studyMapAdapter;
	StudyMapAdapter studyMapAdapter2;
	StudyConrseAdapter studyConrseAdapter;
	BitmapLoader bitmapLoader;
	BitmapLoader bitmapLoader2;
	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Stays true until a real fix or a city-picker choice has set the city; onResume restarts
	 * location while it is true.
	 */
	private boolean isFirstLoc; // 是否首次定位
	/**
	 * Set once the null-location fallback has requested data, so that fallback runs at most once.
	 */
	private boolean defaultCityLoaded;
	/**
	 * Zero means no fix yet; cityNameClick checks latitude against 0, and search passes these
	 * values as they stand.
	 */
	private double longitude = 0;
	private double latitude = 0;

	@Bean(StudyMapServiceImpl.class)
	StudyMapService studyMapService;

	@Bean(CourseListServiceImpl.class)
	CourseListService courseListService;

	LoadMoreManage loadMoreManage;
	LoadMoreManage loadMoreManage2;
	private List<CityInfo> cityInfos;
	private String defaultCityName;// 默认城市
	private String currentCityName;// 当前城市
	private String localCity;// 从本地读取的城市
	/**
	 * Sent with every map request; a city change reloads only when this value changes.
	 */
	private String currCityId;// 当前选择定位的城市
	AddPianoMapDialog addPianoMapDialog;
	/**
	 * Request code for the city picker; onActivityResult only acts on results carrying it.
	 */
	private int CITY_REQUEST_CODE = 101;
	private String locationCityName;
	/**
	 * Stays null until a fix finds its city in cityInfos, so the picker's location choice does
	 * nothing before then.
	 */
	private String locationCityId;

	@Extra
	boolean isTeacher;

	@Override
	@AfterViews
	public void initView() {
		// Must exist before courseListSuccess runs, because that callback adds into it without a
		// null check.
		courseInfos = new ArrayList<CourseInfo>();
		defaultCityName = "上海";
		currentCityName = defaultCityName;
		// Default id sent until a location fix or the default-city lookup finds a matching entry
		// in cityInfos.
		currCityId = "10";
		isFirstLoc = true;
		bitmapLoader = new BitmapLoaderCircle(this,
				R.mipmap.teacher_map_bg);
		bitmapLoader2 = new DefaultBitmapLoader(this, R.mipmap.piano_map_bg);
		studyMapService.init(this);
		courseListService.init(this);
		// Course data is requested once here, from offset 0 with 20 items; nothing else in this
		// class asks for more courses.
		courseListService.courseList(0, 20);
		loadMoreManage = new LoadMoreManage(
				new LoadMore1(StudyMapActivity.this), this, listView);
		loadMoreManage2 = new LoadMoreManage(new LoadMore2(StudyMapActivity.this),
				this, listView2);
		initCityList();
		// Only switches tab visibility; the map data itself is requested after location starts.
		loadData();
		// The dialog is closed by whichever of studyMapListSuccess or courseListSuccess replies
		// first.
		showLoadDataProgressDialog();
	}

	public void loadData() {
		if (isTeacher) {
			showTeacher();
		} else {
			showCourse();
		}
	}

	/**
	 * Runs off the UI thread so XML parsing does not block startup; uiCityList runs only after
	 * cityInfos is assigned, so location callbacks can match names against it. If parsing throws,
	 * location is never started.
	 */
	@Background
	public void initCityList() {
		InputStream is = null;
		try {
			is = getResources().getAssets().open("city_list.xml");
			cityInfos = XmlUtils.getFeed(is);
			uiCityList();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	@UiThread
	public void uiCityList() {
		// 定位初始化
		mLocClient = new LocationClient(PianoApp_.getInstance());
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms; onReceiveLocation stops the client after the first
		// non-null fix, so usually only one arrives.
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 定位SDK监听函数
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// The first null fix before any city is known falls back to the default city and still
		// loads the active tab (13 teacher, 14 piano). isFirstLoc stays true, so a later real fix
		// can still replace this city.
		if (location == null && isFirstLoc && !defaultCityLoaded) {
			currentCityName = defaultCityName;
			for (int i = 0; i < TypeUtils.getListSize(cityInfos); i++) {
				CityInfo cityInfo = TypeUtils.getObject(cityInfos, i);
				if (cityInfo.name.equals(currentCityName)) {
					currCityId = cityInfo.id;
					break;
				}
			}
			studyMapService.studyMapList((isTeacher ? 13 : 14), currCityId, 20,
					"0", "2");
			defaultCityLoaded = true;
			return;
		}
		// Any other null fix is ignored, and the client keeps running to try again.
		if (location == null) {
			return;
		}
		locationCityName = location.getCity();
		currentCityName = locationCityName;
		localCity = location.getCity();
		if (currentCityName == null || currentCityName.length() < 1) {
			currentCityName = defaultCityName;
		} else {
			// Drops the last character so the name can match entries in cityInfos; for example, a
			// 3-character name becomes its first 2 characters, the same length as defaultCityName.
			currentCityName = currentCityName.substring(0,
					currentCityName.length() - 1);
		}
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		// Adapters that already exist get the new coordinates, so their rows use the latest
		// position.
		if (studyMapAdapter != null) {
			studyMapAdapter.setLatitude(latitude);
			studyMapAdapter.setLongitude(longitude);
		}
		if (studyMapAdapter2 != null) {
			studyMapAdapter2.setLatitude(latitude);
			studyMapAdapter2.setLongitude(longitude);
		}
		
		// Only the first real fix picks the city and reloads; later fixes only refresh
		// coordinates.
		if (isFirstLoc) {
			cityName.setText(currentCityName);
			if (currentCityName.equals(defaultCityName)) {

			}
			// If no entry matches, currCityId keeps its earlier value, such as the default id.
			for (int i = 0; i < TypeUtils.getListSize(cityInfos); i++) {
				CityInfo cityInfo = TypeUtils.getObject(cityInfos, i);
				if (cityInfo.name.equals(currentCityName)) {
					currCityId = cityInfo.id;
					break;
				}
			}
			(isTeacher ? loadMoreManage : loadMoreManage2).clearCurrPage();
			// Kept so the picker's location choice can switch back to this city.
			locationCityId = currCityId;
			studyMapService.studyMapList((isTeacher ? 13 : 14), currCityId, 20,
					"0", "2");
			isFirstLoc = false;

		}
		mLocClient.stop();

	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}

	@Override
	protected void onResume() {
		// Restarts location after onPause stopped it, but only while no city has come from a fix
		// or the picker, or while the last fix had an empty city.
		if ((localCity != null && "".equals(localCity)) || isFirstLoc) {
			if (mLocClient != null) {
				mLocClient.start();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		super.onPause();
	}

	/*
	 * 
	 * 老师选项卡
	 */
	@Click(R.id.citySelect)
	public void citySelectClick() {
		// A first page is requested only the first time; after that, switching tabs keeps the
		// loaded list.
		if (studyMapAdapter == null) {
			loadMoreManage.clearCurrPage();
			studyMapService.studyMapList(13, currCityId, 20, "0", "2");
		}
		showTeacher();
	}

	public void showTeacher() {
		listView2.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.GONE);
		citySelect.setTextColor(getResources().getColor(R.color.jacinth));
		typeSelect.setTextColor(getResources().getColor(R.color.thin_gray1));
		course.setTextColor(getResources().getColor(R.color.thin_gray1));
		dividelinebgView.setVisibility(View.VISIBLE);
		dividelinebgView2.setVisibility(View.INVISIBLE);
		course_bg.setVisibility(View.INVISIBLE);
	}

	/*
	 * 
	 * 钢琴选项卡
	 */
	@Click(R.id.typeSelect)
	public void typeSelectClick() {
		if (studyMapAdapter2 == null) {
			loadMoreManage2.clearCurrPage();
			studyMapService.studyMapList(14, currCityId, 20, "0", "2");
		}
		showPiano();
	}

	public void showPiano() {
		listView.setVisibility(View.GONE);
		listView2.setVisibility(View.VISIBLE);
		listView3.setVisibility(View.GONE);
		typeSelect.setTextColor(getResources().getColor(R.color.jacinth));
		citySelect.setTextColor(getResources().getColor(R.color.thin_gray1));
		course.setTextColor(getResources().getColor(R.color.thin_gray1));
		dividelinebgView2.setVisibility(View.VISIBLE);
		dividelinebgView.setVisibility(View.INVISIBLE);
		course_bg.setVisibility(View.INVISIBLE);
	}

	/*
	 * 
	 * 课程选项卡
	 */
	@Click(R.id.course)
	public void CourseSelectClick() {
		showCourse();
	}

	public void showCourse() {
		listView.setVisibility(View.GONE);
		listView2.setVisibility(View.GONE);
		listView3.setVisibility(View.VISIBLE);
		course.setTextColor(getResources().getColor(R.color.jacinth));
		typeSelect.setTextColor(getResources().getColor(R.color.thin_gray1));
		citySelect.setTextColor(getResources().getColor(R.color.thin_gray1));
		dividelinebgView2.setVisibility(View.INVISIBLE);
		dividelinebgView.setVisibility(View.INVISIBLE);
		course_bg.setVisibility(View.VISIBLE);
	}

	// 城市选择
	@Click(R.id.cityName)
	public void cityNameClick() {
		// The located city is passed only after a fix has set a nonzero latitude; otherwise an
		// empty name is sent.
		CityListActivity_.intent(this).cityName(latitude != 0 ? localCity : "")
				.startForResult(CITY_REQUEST_CODE);
	}

	// 搜索
	@Click(R.id.search)
	public void searchClick() {
		// Both values are 0 if no fix has arrived yet.
		SearchMapListActivity_.intent(this).latitude(latitude)
				.longitude(longitude).start();
	}

	// 点击加号
	@Click(R.id.add)
	public void addClick() {
		if (!isLogin()) {
			Intent intent = new Intent(this, UserLoginActivity_.class);
			startActivity(intent);
		} else if (!isBindUser()) {
			alertMessage("您是游客账号，请绑定账户");
		} else {
			// Status "1" or "2" returns here without showing the dialog.
			String userType = AppSharePreference.getBTStatus();
			if ("2".equals(userType) || "1".equals(userType)) {
				return;
			}
			// Created on first use and reused; onDestroy cancels it if it is still showing.
			if (addPianoMapDialog == null) {
				addPianoMapDialog = new AddPianoMapDialog(this);
			}
			addPianoMapDialog.showDialog();

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's result is accepted only with RESULT_CANCELED and a non-null Intent.
		if (requestCode == CITY_REQUEST_CODE && resultCode == RESULT_CANCELED && data != null) {

			boolean isLocationClick = data.getBooleanExtra("name", false);// 是否是定位城市
			if (isLocationClick) {
				if (locationCityId != null && !"".equals(locationCityId)) {
					cityName.setText(locationCityName);
					currentCityName = locationCityName;
					currCityId = locationCityId;
				}
			} else {
				// The position indexes cityInfos directly; if the extra is missing, the default
				// index is used.
				int position = data.getIntExtra("position", 250);
				cityName.setText(cityInfos.get(position).name);
				currentCityName = cityInfos.get(position).name;
				currCityId = cityInfos.get(position).id;
			}
			// Stops a later fix, after onResume restarts location, from replacing the city the
			// user just picked.
			isFirstLoc = false;

			// Only tabs that already have data are cleared and reloaded; a tab not yet opened will
			// request with the new currCityId on its first click.
			if (studyMapAdapter != null) {
				loadMoreManage.clearCurrPage();
				studyMapAdapter.getDataList().clear();
				studyMapAdapter.notifyDataSetChanged();
				studyMapService.studyMapList(13, currCityId, 20, "0", "2");
			}
			if (studyMapAdapter2 != null) {
				studyMapAdapter2.getDataList().clear();
				studyMapAdapter2.notifyDataSetChanged();
				loadMoreManage2.clearCurrPage();
				studyMapService.studyMapList(14, currCityId, 20, "0", "2");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*********************************** web接口回调 ********************************************/
	// 钢琴地图
	@UiThread
	@Override
	public void studyMapListSuccess(ArrayList<PianoMapInfo> pianoMapInfos,
			int action) {
		cancelLoadDataProgressDialog();

		// 老师
		if (action == 13) {
			// The page is read before the list is changed. Page 0 replaces the list and other
			// pages append, then the counter moves on by one. For example, after clearCurrPage the
			// page is 0, the list is cleared and filled, and the next page becomes 1.
			int pageIndex = loadMoreManage.getCurrPage();
			if (studyMapAdapter == null) {
				// The first reply's list becomes the adapter's data along with the current
				// coordinates; the page counter still advances below.
				studyMapAdapter = new StudyMapAdapter(this, bitmapLoader,
						bitmapLoader2, pianoMapInfos, latitude, longitude);
				listView.setAdapter(studyMapAdapter);
			} else {
				if (pageIndex == 0) {
					studyMapAdapter.getDataList().clear();
				}
				if (studyMapAdapter != null) {
					studyMapAdapter.setLatitude(latitude);
					studyMapAdapter.setLongitude(longitude);
				}
				

				studyMapAdapter.getDataList().addAll(pianoMapInfos);
				studyMapAdapter.notifyDataSetChanged();
			}
			loadMoreManage.loadMoreComplete(pageIndex + 1);

			// 钢琴
		} else {
			// Same page handling as the teacher branch above, for the piano list.
			int pageIndex = loadMoreManage2.getCurrPage();
			if (studyMapAdapter2 == null) {
				studyMapAdapter2 = new StudyMapAdapter(this, bitmapLoader,
						bitmapLoader2, pianoMapInfos, latitude, longitude);
				listView2.setAdapter(studyMapAdapter2);
			} else {

				if (pageIndex == 0) {
					studyMapAdapter2.getDataList().clear();
				}
				studyMapAdapter2.getDataList().addAll(pianoMapInfos);
				if (studyMapAdapter2 != null) {
					studyMapAdapter2.setLatitude(latitude);
					studyMapAdapter2.setLongitude(longitude);
				}
				studyMapAdapter2.notifyDataSetChanged();

			}
			loadMoreManage2.loadMoreComplete(pageIndex + 1);
		}

	}

	@UiThread
	@Override
	public void studyMapListError(String error, int action) {
		// The current page is passed back unchanged, so a later load-more asks for the same page
		// again.
		alertMessage(error);
		if (action == 13) {
			loadMoreManage.loadMoreComplete(loadMoreManage.getCurrPage());
		} else {
			loadMoreManage2.loadMoreComplete(loadMoreManage2.getCurrPage());
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered first so that no callback reaches this activity while the
		// client is stopping.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(this);
		}

		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (addPianoMapDialog != null && addPianoMapDialog.dialogIsShow()) {
			addPianoMapDialog.cancelDialog();
		}

		super.onDestroy();
	}

	/************************************* 课程列表 *******************************************/
	ArrayList<CourseInfo> courseInfos;

	@UiThread
	@Override
	public void courseListSuccess(JSONObject result) {
		LogUtils.println("课程列表信息成功" + result);
		cancelLoadDataProgressDialog();
		// Items are parsed only when state is "0"; otherwise nothing is added, but the adapter
		// step below still runs.
		String state = TypeUtils.getJsonString(result, "state");
		if ("0".equals(state)) {
			JSONArray jsonArray = TypeUtils.getJsonArray(result, "data");
			for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
				JSONObject jsonObject = TypeUtils.getJsonObject(jsonArray, i);
				CourseInfo courseInfo = new CourseInfo();
				courseInfo.setId(TypeUtils.getJsonString(jsonObject, "Id"));
				courseInfo.setCourseName(TypeUtils.getJsonString(jsonObject,
						"CourseName"));
				courseInfo.setLogoImg(TypeUtils.getJsonString(jsonObject,
						"LogoImg"));
				courseInfo.setCourseNum(TypeUtils.getJsonString(jsonObject,
						"CourseNum"));
				courseInfo.setCourseFinishNum(TypeUtils.getJsonString(
						jsonObject, "CourseFinishNum"));
				courseInfo.setCoursePrice(TypeUtils.getJsonString(jsonObject,
						"CoursePrice"));

				courseInfo
						.setStuNum(TypeUtils.getJsonString(jsonObject, "StuNum"));
				courseInfo.setTeachObject(TypeUtils.getJsonString(jsonObject,
						"TeachObject"));
				courseInfo.setTeachWay(TypeUtils.getJsonString(jsonObject,
						"TeachWay"));
				courseInfo.setCreateDate(TypeUtils.getJsonString(jsonObject,
						"CreateDate"));
				courseInfo.setUpdateDate(TypeUtils.getJsonString(jsonObject,
						"UpdateDate"));
				courseInfo
						.setDetails(TypeUtils.getJsonString(jsonObject, "Details"));
				courseInfo.setStatus(TypeUtils.getJsonString(jsonObject, "Status"));

				courseInfo.setLiveRoomId(TypeUtils.getJsonString(jsonObject,
						"LiveRoomId"));

				courseInfo.setTeacherDigitalId(TypeUtils.getJsonString(
						jsonObject, "TeacherDigitalId"));
				// Each field is read by name from the item; TypeUtils.getJsonString supplies
				// whatever it returns for an absent key.
				courseInfos.add(courseInfo);
			}
		}
		// The first reply builds the adapter over courseInfos; later replies add courseInfos into
		// the adapter's list and refresh it.
		if (studyConrseAdapter == null) {
			studyConrseAdapter = new StudyConrseAdapter(this, bitmapLoader2,
					courseInfos);
			listView3.setAdapter(studyConrseAdapter);
		} else {
			studyConrseAdapter.getDataList().addAll(courseInfos);
			studyConrseAdapter.notifyDataSetChanged();
		}
	}

	@UiThread
	@Override
	public void ourseListError(String error) {
		LogUtils.println("课程列表信息失败" + error);
	}

	/**
	 * A static nested class that holds the activity in a field and reads its adapter, service and
	 * currCityId directly.
	 */
	private static class LoadMore1 implements ILoadMoreView {
		StudyMapActivity studyMapActivity;

		public LoadMore1(StudyMapActivity studyMapActivity) {
			this.studyMapActivity = studyMapActivity;
		}

		@Override
		public void loadMore(int pageIndex) {
			// The ID of the last loaded teacher item marks where the next page starts; "0" is sent
			// when there is no adapter or no item, and "1" is passed in place of the "2" used for
			// first pages.
			String lastId = "0";
			if (studyMapActivity.studyMapAdapter == null) {
				lastId = "0";
			} else {
				PianoMapInfo pianoMapInfo = TypeUtils
						.getObject(studyMapActivity.studyMapAdapter.getDataList(),
								TypeUtils
										.getJsonArraySize(studyMapActivity.studyMapAdapter
												.getDataList()) - 1);

				if (pianoMapInfo == null) {
					lastId = "0";
				} else {
					lastId = pianoMapInfo.ID;
				}
			}
			studyMapActivity.studyMapService.studyMapList(13,
					studyMapActivity.currCityId, 20, lastId, "1");
		}
	}

	private static class LoadMore2 implements ILoadMoreView {
		StudyMapActivity studyMapActivity;

		public LoadMore2(StudyMapActivity studyMapActivity) {
			this.studyMapActivity = studyMapActivity;
		}

		@Override
		public void loadMore(int pageIndex) {
			// Works the same way as LoadMore1 for the piano list, but checks the adapter's data
			// list rather than the adapter itself.
			String lastId = "0";
			if (studyMapActivity.studyMapAdapter2.getDataList() == null) {
				lastId = "0";
			} else {
				PianoMapInfo pianoMapInfo = TypeUtils
						.getObject(studyMapActivity.studyMapAdapter2.getDataList(),
								TypeUtils
										.getJsonArraySize(studyMapActivity.studyMapAdapter2
												.getDataList()) - 1);
				if (pianoMapInfo == null) {
					lastId = "0";
				} else {
					lastId = pianoMapInfo.ID;
				}
			}
			studyMapActivity.studyMapService.studyMapList(14,
					studyMapActivity.currCityId, 20, lastId, "1");
		}
	}
}
