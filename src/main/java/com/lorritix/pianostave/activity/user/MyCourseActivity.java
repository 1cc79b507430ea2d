/*
 * Shows a month calendar with course marks above a list of one day's courses, plus a summary line
 * of remaining and scheduled lessons. The activity registers itself as callback with four
 * services, and each request's answer arrives in a matching success or error method that fills
 * shared state and refreshes the views. Marks from both the calendar response and the course-plan
 * response go into hashMap, which is handed to the calendar header. Plan entries wait in
 * calendarDataInfos1 until a day is tapped; they are then filtered into calendarDataInfos, the
 * list the adapter shows, and that day's records from calendarDataService are appended after them.
 * Confirming a list item opens a dialog whose confirmation goes to courseService and, on success,
 * reloads the day list and the calendar.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.user.MyCourseListViewAdapter;
import com.lorritix.pianostave.bean.CalendarCourseInfo;
import com.lorritix.pianostave.bean.DayOfCalendarDataInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.MakeSureCourseDialog;
import com.lorritix.pianostave.interfaces.CalendarLeftTouch;
import com.lorritix.pianostave.interfaces.CalendarRightTouch;
import com.lorritix.pianostave.interfaces.SingleCalendarTouch;
import com.lorritix.pianostave.service.user.iview.ICalendarDataView;
import com.lorritix.pianostave.service.user.iview.ICalendarView;
import com.lorritix.pianostave.service.user.iview.ICourseView;
import com.lorritix.pianostave.service.user.iview.IMyCourseView;
import com.lorritix.pianostave.service.user.userimpl.CalendarDataServiceImpl;
import com.lorritix.pianostave.service.user.userimpl.CalendarServiceImpl;
import com.lorritix.pianostave.service.user.userimpl.CourseServiceImpl;
import com.lorritix.pianostave.service.user.userimpl.MyCoursePlanServiceImpl;
import com.lorritix.pianostave.service.user.userservice.CalendarDataService;
import com.lorritix.pianostave.service.user.userservice.CalendarService;
import com.lorritix.pianostave.service.user.userservice.CourseService;
import com.lorritix.pianostave.service.user.userservice.MyCoursePlanService;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.MyCalendarFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

//我的课程界面
@EActivity(R.layout.activity_mycourse)
public class MyCourseActivity extends BaseActivity implements
		ICalendarView, ICalendarDataView, MyCourseListViewAdapter.ItemOnClick,MakeSureCourseDialog.ConnManagerClick,ICourseView,IMyCourseView {

	/**
	 * Requests calendar marks for a timestamp given in seconds; answers arrive in calendarSuccess
	 * and calendarError.
	 */
	@Bean(CalendarServiceImpl.class)
	CalendarService calendarService;
	
	/**
	 * Requests one day's course records for a millisecond timestamp; answers go to
	 * calendarDataSuccess, which appends to the visible list rather than replacing it.
	 */
	@Bean(CalendarDataServiceImpl.class)
	CalendarDataService calendarDataService;
	
	/**
	 * Submits the teaching confirmation chosen in the dialog; the result comes back in
	 * courseSuccess or courseError.
	 */
	@Bean(CourseServiceImpl.class)
	CourseService courseService;
	
	/**
	 * Fetches the course plan once at start; myCourseSuccess turns it into hidden list entries and
	 * calendar marks.
	 */
	@Bean(MyCoursePlanServiceImpl.class)
	MyCoursePlanService myCoursePlanService;
	

	@ViewById(R.id.close)
	ImageButton close;
	
	@ViewById(R.id.detailLayout)
	RelativeLayout detail;
	
	@ViewById
	ListView listView;

	//自定义框架
	private MyCalendarFrameLayout frameLayout;
	
	private MyCourseListViewAdapter adapter;
	
	/**
	 * Calendar marks keyed by the day string MyDateTime.getDate builds. calendarSuccess and
	 * myCourseSuccess both write here and nothing removes entries, so marks from months already
	 * visited stay, and a later mark for the same day key replaces the earlier one.
	 */
	HashMap<String, CalendarCourseInfo> hashMap=new HashMap<String, CalendarCourseInfo>();
	
	MakeSureCourseDialog makeSureCourseDialog;
	
	//显示界面全部课程
	@ViewById
	TextView allCourse;

	//存放课程表
    public ArrayList<Map<String, String>> courseList;
   
    
    	//listView里面的数据集合
		private List<DayOfCalendarDataInfo> calendarDataInfos = new ArrayList<DayOfCalendarDataInfo>();
	
	
	//存放我的课程数据，点击日期时按天筛选
		private List<DayOfCalendarDataInfo> calendarDataInfos1 = new ArrayList<DayOfCalendarDataInfo>();
	
	/**
	 * Holds only the item being built in calendarDataSuccess; a new object is made for each array
	 * element, so list items are never shared.
	 */
	DayOfCalendarDataInfo dayOfCalendarDataInfo;
	
	private long date=0;
	
	//存放总课程和剩余课程
	int total=0;
	/**
	 * Number of items in the last successful course-plan response, or 0 when it had no data array;
	 * in the student summary it is added to both figures.
	 */
	int classNum=0;
	/**
	 * Second figure of the remark string, shown next to total.
	 */
	int reain=0;
	
	
	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		//初始化我的课程界面
		
		//日历数据
		calendarService.init(this);
		
		//得到以前的数据
		calendarDataService.init(this);
		
		//确认授课
		courseService.init(this);
		
		//获取我的课程
		myCoursePlanService.init(this);
		// The plan fills calendarDataInfos1 and the marks, not the visible list, so its entries
		// appear only once a day is tapped.
		myCoursePlanService.myCoursePlan();
	
		// The calendar request takes seconds while calendarData below takes milliseconds, hence
		// the division here only.
		calendarService.calendar(System.currentTimeMillis() / 1000);
		
		//得到以前的数据
		calendarDataService.calendarData(System.currentTimeMillis());
		
		// 默认显示当前时间
		frameLayout = new MyCalendarFrameLayout(this);
		frameLayout.UpdateStartDateForMonth();
		
		frameLayout.setSingleCalendarTouch(singleCalendarTouch);
		frameLayout.setCalendarLeftTouch(calendarLeftTouch);
		frameLayout.setCalendarRightTouch(calendarRightTouch);
		//自定义frame中有listview，如果里面使用listview，这个把自定义的frame加入到外面的listview作为headerViews
		listView.addHeaderView(frameLayout);
		
		// The adapter is built on calendarDataInfos itself, so later code changes that list in
		// place and calls notifyDataSetChanged instead of creating a new adapter.
		adapter=new MyCourseListViewAdapter(this, calendarDataInfos,this);
		listView.setAdapter(adapter);
		// Until calendarSuccess answers, the summary shows zeros. Only a stored teacher flag of
		// exactly "false" gets the student wording (remaining and already scheduled lessons); any
		// other value gets the teacher wording (remaining lessons and students being taught).
		if("false".equals(AppSharePreference.getIsTeacher())){
			allCourse.setText(Html.fromHtml("剩余"+
					 "<font color=\"#f65843\">0</font>"+
					"节课程，其中<font color=\"#f65843\">0</font>节已排课"));
		}else{
			allCourse.setText(Html.fromHtml("剩余"+
					 "<font color=\"#f65843\">0</font>"+
					"节课程，共<font color=\"#f65843\">0</font>个学生授课中"));
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//如果dialog没有关闭就关闭了吧
		if(makeSureCourseDialog!=null && makeSureCourseDialog.dialogIsShow()){
			makeSureCourseDialog.cancelDialog();;
		}
	}
	//改变时得到对应的详细的数据，如果没有就赋值为“空”
	private SingleCalendarTouch singleCalendarTouch=new SingleCalendarTouch() {
		
		// Plan entries for which MyDateTime.contrastDate(position, start) is true are copied into
		// the emptied list first. The calendarData request then appends that day's records when
		// its answer arrives, and adds the placeholder if both sources were empty. Plan start
		// times were already scaled to milliseconds in myCourseSuccess, so they are parsed without
		// conversion.
		@Override
		public void singleCalendarTouch() {
			//点击的时间
			long timestamp = frameLayout.position;
			//先把集合里面的清空
			calendarDataInfos.clear();
			
			for (int i = 0; i < calendarDataInfos1.size(); i++) {
				//存放数据并通知listView改变
				if(MyDateTime.contrastDate(timestamp,Long.parseLong(calendarDataInfos1.get(i).getStartTime()))){
					calendarDataInfos.add(calendarDataInfos1.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			calendarDataService.calendarData(frameLayout.position);
		}
	};
	
	//向左侧滑时
	private CalendarLeftTouch calendarLeftTouch=new CalendarLeftTouch() {
		
		// Left and right swipes send the same request, for calStartDate in seconds;
		// calendarSuccess merges the new marks into hashMap.
		@Override
		public void calendarLeftTouch() {
			calendarService.calendar(frameLayout.calStartDate.getTimeInMillis() / 1000);
		}
	};
	
	//向右侧滑时
	private CalendarRightTouch calendarRightTouch=new CalendarRightTouch() {
		
		@Override
		public void calendarRightTouch() {
			calendarService.calendar(frameLayout.calStartDate.getTimeInMillis() / 1000);
		}

	};
	
	//点击了详细按钮
	@Click(R.id.detailLayout)
	public void detailLayoutClick(){
		
		Intent intent=new Intent(this, MyHistoryCourseActivity_.class);
		startActivity(intent);
	}
	
	
	
	//关闭我的课程
	@Click(R.id.close)
	public void closeClick(){
		finish();
	}

	@Override
	@UiThread
	public void calendarError(String error) {
	}

	/**
	 * State "0" carries both the summary figures and day marks, "1" only the figures, and any
	 * other state shows message and leaves total and reain unchanged. The remark is read as two
	 * integers joined by '|': "12|3" gives total 12 and reain 3, so with classNum 2 a student sees
	 * 14 remaining and 5 scheduled, while a teacher sees 12 and 3.
	 */
	@Override
	@UiThread
	public void calendarSuccess(JSONObject jsonObject) {
		// 给hashMap加进数据
		LogUtils.println("获取日期信息成功"+jsonObject.toString());
		
		
		
		
		String state = TypeUtils.getJsonString(jsonObject, "state");
		String message = TypeUtils.getJsonString(jsonObject, "message");
		if("0".equals(state)){
			//这时候要存放课程总数和剩余课程的信息
			String remark=TypeUtils.getJsonString(jsonObject, "remark");
			String[] num=remark.split("\\|");
			total=Integer.parseInt(num[0]);
			reain=Integer.parseInt(num[1]);
			JSONArray dataArray = TypeUtils.getJsonArray(jsonObject, "data");
			if (dataArray != null && dataArray.size() > 0) {
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject jsonObject2 = TypeUtils.getJsonObject(
							dataArray, i);
					CalendarCourseInfo calendarDataInfo=new CalendarCourseInfo();
					calendarDataInfo.setTotalCourse(TypeUtils.getJsonString(jsonObject2, "TotalCourse"));
					calendarDataInfo.setStatus(TypeUtils.getJsonString(jsonObject2, "Status"));
					calendarDataInfo.setDate(TypeUtils.getJsonString(jsonObject2, "Date"));
					calendarDataInfo.setAccountID(TypeUtils.getJsonString(jsonObject2, "AccountID"));
					// Keyed by day, so when one response holds two entries for the same day only
					// the last one is kept.
					hashMap.put(MyDateTime.getDate(Long.parseLong(calendarDataInfo.getDate())), calendarDataInfo);
				}
			}
		}else if("1".equals(state)){
			//这时候要存放课程总数和剩余课程的信息
			String remark=TypeUtils.getJsonString(jsonObject, "remark");
			String[] num=remark.split("\\|");
			total=Integer.parseInt(num[0]);
			reain=Integer.parseInt(num[1]);
		}else{
			alertMessage(message);
		}
		if("false".equals(AppSharePreference.getIsTeacher())){
			allCourse.setText(Html.fromHtml("剩余"+
					 "<font color=\"#f65843\">"+(total+classNum)+"</font>"+
					"节课程，其中<font color=\"#f65843\">"+(reain+classNum)+"</font>节已排课"));
		}else{
			allCourse.setText(Html.fromHtml("剩余"+
					 "<font color=\"#f65843\">"+total+"</font>"+
					"节课程，共<font color=\"#f65843\">"+reain+"</font>个学生授课中"));
		}
		//得到日历上数据
		frameLayout.setHasMap(hashMap, frameLayout.calSelected);

	}
	
	@Override
	@UiThread
	public void calendarDataError(String error) {
	}

	
	//列表以前日期返回数据后
	@Override
	@UiThread
	public void calendarDataSuccess(JSONObject jsonObject) {
		//adapter一定要有数据，无论是什么数据
		LogUtils.println("获取以前日期信息成功"+jsonObject.toString());
		// Appends to calendarDataInfos without clearing it, because singleCalendarTouch may
		// already have put plan entries there; callers that want a fresh list clear it before
		// requesting. Any state other than "0" adds no records.
		String state = TypeUtils.getJsonString(jsonObject, "state");
		String message = TypeUtils.getJsonString(jsonObject, "message");
		//状态码
		//正确没有错误
		if("0".equals(state)){
			JSONArray dataArray = TypeUtils.getJsonArray(jsonObject, "data");
			//判断在那个日期内有没有以前的记录
			if (dataArray != null && dataArray.size() > 0) {
				for (int i = 0; i < dataArray.size(); i++) {
					JSONObject jsonObject2 = TypeUtils.getJsonObject(
							dataArray, i);
					// 封装数据
					dayOfCalendarDataInfo = new DayOfCalendarDataInfo();
					dayOfCalendarDataInfo.setRemainderCourse(TypeUtils.getJsonString(jsonObject2, "RemainderCourse"));
					dayOfCalendarDataInfo.setName(TypeUtils.getJsonString(jsonObject2, "Name"));
					dayOfCalendarDataInfo.setStatus(TypeUtils.getJsonString(jsonObject2, "Status"));
					dayOfCalendarDataInfo.setTeachWay(TypeUtils.getJsonString(jsonObject2, "TeachWay"));
					dayOfCalendarDataInfo.setDate(TypeUtils.getJsonString(jsonObject2, "Date"));
					dayOfCalendarDataInfo.setCourseID(TypeUtils.getJsonString(jsonObject2, "CourseID"));
					dayOfCalendarDataInfo.setAddress(TypeUtils.getJsonString(jsonObject2, "Address"));
					dayOfCalendarDataInfo.setEndTime(TypeUtils.getJsonString(jsonObject2, "EndTime"));
					dayOfCalendarDataInfo.setStartTime(TypeUtils.getJsonString(jsonObject2, "StartTime"));
					dayOfCalendarDataInfo.setPhoneNo(TypeUtils.getJsonString(jsonObject2, "PhoneNo"));
					//标记，做些区分
					//"1"是查看以前日期的信息
					dayOfCalendarDataInfo.setState("1");
					// Each record carries the response's record count, e.g. a response of 3
					// records gives each of them "3".
					dayOfCalendarDataInfo.setTotalCourse(dataArray.size()+"");
					calendarDataInfos.add(dayOfCalendarDataInfo);
				}
			}
		}
		
		//处理数据，如果listView一点数据也没有
		if(calendarDataInfos.size()==0){
			// Tagged "3", this empty item stands in when the day has neither plan entries nor
			// records, so the list always has at least one row.
			DayOfCalendarDataInfo dayOfCalendarDataInfo1 = new DayOfCalendarDataInfo();
			dayOfCalendarDataInfo1.setState("3");
			calendarDataInfos.add(dayOfCalendarDataInfo1);
		}
		adapter.notifyDataSetChanged();
	}
	
	//listView里面确定的点击时间
	@Override
	public void ItemonClick(String name,String CourseID) {
		//弹出Diaog
		LogUtils.println("确认授课点击");	
		// The dialog gets this activity as its click handler, so its confirmation returns through
		// connManagerOnClick with an id and text.
		makeSureCourseDialog=new MakeSureCourseDialog(this, name,CourseID,this);
		makeSureCourseDialog.showDialog();
	}
	
	
	//里面的点击选项，是确定授课
	@Override
	public void connManagerOnClick(String id,String Text) {
		
		//点击确定，直接提交确认授课
		courseService.course(id,Text);
	}
	
	
	/**
	 * Only state "0" triggers a reaction; other states pass without any message. The list is
	 * emptied and then refilled by calendarData, which appends; the refill holds only that day's
	 * records, since calendarDataInfos1 is not read here. A position of 0 means no day has been
	 * tapped, so today is reloaded instead.
	 */
	@Override
	@UiThread
	public void courseSuccess(JSONObject jsonObject) {
		
		LogUtils.println("确认课程成功"+jsonObject);
		
		//状态码
		String state = TypeUtils.getJsonString(jsonObject, "state");

		//正确没有错误
		if("0".equals(state)){	
			
			//从新加载数据
			calendarDataInfos.clear();
			adapter.notifyDataSetChanged();
			if(0==frameLayout.position){
				calendarDataService.calendarData(System.currentTimeMillis());
			}else{
				calendarDataService.calendarData(frameLayout.position);
			}
			//从新加载日历
			calendarService.calendar(frameLayout.calSelected.getTimeInMillis()/1000);
			// 弹Dialog提示用户 成功
			alertMessage("已确认授课");
		}
	}

	@Override
	@UiThread
	public void courseError(String error) {
		//失败詹提示用户失败
		LogUtils.println("确认课程失败"+error);
		alertMessage(error.toString());
	}
	
	
	/**
	 * Each plan item becomes a list entry tagged "101" in calendarDataInfos1, with SectionTitle in
	 * the address field and start and end times scaled from seconds to milliseconds (1500 becomes
	 * 1500000). It also becomes a calendar mark with status "0", keyed by its start day, so two
	 * items on one day leave one mark.
	 */
	@Override
	@UiThread
	public void myCourseSuccess(JSONObject jsonObject) {
	
		LogUtils.println("我的课程安排成功"+jsonObject.toString());
		if(courseList==null){
			courseList=new ArrayList<Map<String,String>>();
		}
		String state = TypeUtils.getJsonString(jsonObject, "state");
		// 正确没有错误
		if ("0".equals(state)) {
			JSONArray datas = TypeUtils.getJsonArray(jsonObject, "data");
			classNum=datas != null ? datas.size() : 0;
			if (datas != null && TypeUtils.getJsonArraySize(datas) > 0) {
				for (int i = 0; i < TypeUtils.getJsonArraySize(datas); i++) {

					JSONObject data = TypeUtils.getJsonObject(datas, i);

					// 填充界面
					DayOfCalendarDataInfo dayOfCalendarDataInfo = new DayOfCalendarDataInfo();
					dayOfCalendarDataInfo.setState("101");
					dayOfCalendarDataInfo.setAddress(TypeUtils.getJsonString(data,"SectionTitle"));
					dayOfCalendarDataInfo
							.setStartTime(""
									+ (Long.parseLong(TypeUtils.getJsonString(data, "StartTime")) * 1000));
					dayOfCalendarDataInfo
							.setEndTime(""
									+ (Long.parseLong(TypeUtils.getJsonString(data, "EndTime")) * 1000));
					dayOfCalendarDataInfo.setPhoneNo("4000000000");
					calendarDataInfos1.add(dayOfCalendarDataInfo);
					
					//填充日历
					CalendarCourseInfo calendarDataInfo = new CalendarCourseInfo();
					calendarDataInfo.setAccountID(TypeUtils.getJsonString(data, "AccountID"));
					calendarDataInfo
							.setStatus("0");
					calendarDataInfo
							.setDate(""
									+ (Long.parseLong(TypeUtils.getJsonString(data, "StartTime")) * 1000));
					calendarDataInfo.setTotalCourse("0");
					hashMap.put(
							MyDateTime
									.getDate(Long.parseLong(TypeUtils.getJsonString(data, "StartTime")) * 1000),
							calendarDataInfo);
				}

			}
			// 得到日历上数据
			frameLayout.setHasMap(hashMap, frameLayout.calSelected);

		}
		// For students this text is written on every response, even when state is not "0"; then
		// classNum keeps its previous value.
		if("false".equals(AppSharePreference.getIsTeacher())){
		allCourse.setText(Html.fromHtml("剩余"+
				 "<font color=\"#f65843\">"+(total+classNum)+"</font>"+
				"节课程，其中<font color=\"#f65843\">"+(reain+classNum)+"</font>节已排课"));
		}
	}

	/**
	 * Only logged: classNum keeps its value and no plan entries or marks are added.
	 */
	@Override
	public void myCourseError(String error) {
		LogUtils.println("我的课程安排失败"+error.toString());
	}

}
