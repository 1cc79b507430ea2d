/*
 * Shows one teacher's detail page and switches one expandable list among three tabs: course
 * arrangement, teacher info with videos, and student comments. initView hands this activity to
 * every service as its callback view and then requests the teacher detail. The first successful
 * detail result creates the adapter, and tab switches only work once it exists. Each tab's data is
 * cached in a field and fetched only when that field is still null. Every success callback stores
 * its data but refreshes the adapter only if currIndex still points at that tab, so a late reply
 * never repaints another tab.
 */
package com.lorritix.pianostave.activity.teacher;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.image.BigImageActivity_;
import com.lorritix.pianostave.activity.order.ConfirmOrderActivity_;
import com.lorritix.pianostave.activity.other.AmendBugActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.adapter.teacher.TeacherDetailExpandableAdapter;
import com.lorritix.pianostave.bean.CourseDetailInfo;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.bean.TeacherVideoInfo;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.interfaces.CalendarLeftTouch;
import com.lorritix.pianostave.interfaces.CalendarRightTouch;
import com.lorritix.pianostave.interfaces.SingleCalendarTouch;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailCommentView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailCourseArrangementView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailVideoView;
import com.lorritix.pianostave.iview.teacher.ITeacherDetailView;
import com.lorritix.pianostave.iview.teacher.ITeacherVideoPraiseView;
import com.lorritix.pianostave.service.teacher.TeacherDetailCommentService;
import com.lorritix.pianostave.service.teacher.TeacherDetailCourseArrangementService;
import com.lorritix.pianostave.service.teacher.TeacherDetailService;
import com.lorritix.pianostave.service.teacher.TeacherDetailVideoService;
import com.lorritix.pianostave.service.teacher.TeacherVideoPraiseService;
import com.lorritix.pianostave.service.teacher.VideoLogSendService;
import com.lorritix.pianostave.service.teacher.impl.TeacherDetailCommentServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.TeacherDetailCourseArrangementServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.TeacherDetailServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.TeacherDetailVideoServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.TeacherVideoPraiseServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.VideoLogSendServiceImpl;
import com.lorritix.pianostave.service.user.iview.ICallOtherView;
import com.lorritix.pianostave.service.user.userimpl.CallOtherImpl;
import com.lorritix.pianostave.service.user.userservice.CallOtherService;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.teacher.HeadTeacherDetailGroupView;
import com.lorritix.pianostave.views.teacher.HeadTeacherDetailGroupView_;
import com.lorritix.pianostave.views.teacher.TeacherDetailExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/** 
 * 老师详情 
 */
@EActivity(R.layout.activity_teacher_detail)
public class TeacherDetailActivity extends BaseActivity implements ITeacherDetailView,ItemClickListener<Integer>,ITeacherDetailCommentView,ITeacherDetailVideoView,ITeacherDetailCourseArrangementView,SingleCalendarTouch,CalendarLeftTouch,CalendarRightTouch,ITeacherVideoPraiseView ,ICallOtherView{

	/**
	 * Teacher account id supplied by the launching intent. It keys the detail, comment and
	 * course-arrangement requests, while the video request uses the ID from the loaded detail
	 * instead.
	 */
	@Extra
	String taccountId;
	/**
	 * Built in initView and shared by the list header and the adapter.
	 */
	HeadTeacherDetailGroupView headTeacherDetailGroupView;
	
	@ViewById(R.id.expandableListView)
	TeacherDetailExpandableListView expandableListView;
	TeacherDetailExpandableAdapter teacherDetailExpandableAdapter;
	
	@ViewById(R.id.buy_class_btn)
	Button buyClassButton;
	@ViewById(R.id.consult_teacher_btn)
	Button consultTeacherButton;
	@ViewById(R.id.consult_custom_btn)
	Button consultCustomButton;
	@ViewById(R.id.back)
	ImageButton backButton;
	@ViewById(R.id.amendBug)
	TextView bugTextView;
	
	@Bean(TeacherDetailServiceImpl.class)
	TeacherDetailService teacherDetailService;
	@Bean(TeacherDetailCommentServiceImpl.class)
	TeacherDetailCommentService teacherDetailCommentService;
	@Bean(TeacherDetailVideoServiceImpl.class)
	TeacherDetailVideoService teacherDetailVideoService;
	@Bean(TeacherDetailCourseArrangementServiceImpl.class)
	TeacherDetailCourseArrangementService teacherDetailCourseArrangementService;
	@Bean(VideoLogSendServiceImpl.class)
	VideoLogSendService videoLogSendService;
	@Bean(TeacherVideoPraiseServiceImpl.class)
	TeacherVideoPraiseService teacherVideoPraiseService;
	@Bean(CallOtherImpl.class)
	CallOtherService callOtherService;
	
	/**
	 * Stays null until teacherDetailSuccess runs, which is why every button handler checks it
	 * before use.
	 */
	PianoMapInfo pianoMapInfo;
	/**
	 * A null cache means that tab's data has not been requested yet, and the tab methods use that
	 * to decide whether to send a request.
	 */
	private List<StudentCommentInfo> studentCommentInfos;
	private List<TeacherVideoInfo> teacherVideoInfos;
	public ArrayList<Map<String, String>> courseList;
	private ArrayList<CourseDetailInfo> courseDetailList;
	
	
	/**
	 * Group tags passed to setGroupTag. They are not the tab indexes used by click, where 0 is
	 * courses, 1 is videos and 2 is comments.
	 */
	private final int TEACHER_COURSE = 1;
	private final int TEACHER_INFO= 2;
	private final int STUDENT_ESTIMATE = 3;
	/**
	 * Holds the last tab index given to click, compared against 0, 1 and 2 by the callbacks.
	 */
	private int currIndex;
	
	public int getCurrIndex() {
		return currIndex;
	}

	/**
	 * 实现初始化视图
	 */
	@AfterViews
	@Override
	public void initView() {
		// Every service is initialised before loadData so that replies have a view to call back.
		callOtherService.init(this);
		teacherDetailService.init(this);
		teacherDetailCommentService.init(this);
		teacherDetailVideoService.init(this);
		teacherDetailCourseArrangementService.init(this);
		teacherVideoPraiseService.init(this);
		headTeacherDetailGroupView =  HeadTeacherDetailGroupView_.build(this, this);
		expandableListView.setHeaderView(headTeacherDetailGroupView);
		// TEACHER_COURSE equals 1, which is the videos index in click, so a video list that
		// arrives before any tab click still refreshes the adapter.
		currIndex = TEACHER_COURSE;
		loadData();
	}
	/**
	 * 加载数据
	 */
	public void loadData(){
		// The reply arrives in teacherDetailSuccess or teacherDetailError.
		teacherDetailService.teacherDetail(taccountId);
	}
	/**
	 * 老师信息加载成功回调函数
	 * @param pianoMapInfo
	 */
	@UiThread
	@Override
	public void teacherDetailSuccess(PianoMapInfo pianoMapInfo) {
		// 更新界面
		this.pianoMapInfo = pianoMapInfo;
		// The adapter is created only once; later detail results just swap the info and redraw.
		if(teacherDetailExpandableAdapter == null){
			teacherDetailExpandableAdapter = new TeacherDetailExpandableAdapter(pianoMapInfo,teacherVideoInfos,this,expandableListView,TEACHER_INFO,headTeacherDetailGroupView);
			expandableListView.setAdapter(teacherDetailExpandableAdapter);
		}else{
			teacherDetailExpandableAdapter.setPianoMapInfo(pianoMapInfo);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
		// Group 1 is expanded after every successful load, whether the adapter is new or reused.
		expandableListView.expandGroup(1);
	}
	/**
	 * 老师信息加载失败回调函数
	 * @param error
	 */
	@UiThread
	@Override
	public void teacherDetailError(String error) {
		alertMessage(error);
	}
	/**
	 * 老师课程安排
	 */
	public void courseArrangementData() {
		// An empty list is kept so the adapter always receives a non-null list before the reply
		// lands.
		if(courseList == null){
			courseList = new ArrayList<Map<String,String>>();
		}
		// The null check on courseDetailList gates both requests, so they are sent only on the
		// first visit. Times are sent in seconds: 5,250 ms becomes 5.
		if(courseDetailList  == null){
			courseDetailList = new ArrayList<CourseDetailInfo>();
			teacherDetailCourseArrangementService.courseArrangementList(taccountId, System.currentTimeMillis()/1000);
			// Despite its name, this request returns course details, delivered to
			// studentCommentListSuccess.
			teacherDetailCourseArrangementService.studentCommentList(taccountId, System.currentTimeMillis()/1000);
		}
		// The adapter is redrawn at once with the cached or empty lists, and the callbacks refill
		// them later.
		teacherDetailExpandableAdapter.setIsFirstPage(false);
		teacherDetailExpandableAdapter.upDataTeacherCourse(courseList);
		teacherDetailExpandableAdapter.upDataCourseDetail(courseDetailList);
		teacherDetailExpandableAdapter.setGroupTag(TEACHER_COURSE);
		teacherDetailExpandableAdapter.notifyDataSetChanged();
	}
	/**
	 * 老师视频
	 */
	public void teacherVideos() {
		List<TeacherVideoInfo> teacherVideoInfoList = null;
		if(teacherVideoInfos == null){
			teacherVideoInfoList = new ArrayList<TeacherVideoInfo>();
			// Keyed by the teacher's ID from the loaded detail; the reply goes to
			// teacherVideoListSuccess.
			teacherDetailVideoService.teacherVideoList(pianoMapInfo.ID);
		}else{
			teacherVideoInfoList = teacherVideoInfos;
		}
		teacherDetailExpandableAdapter.setPianoMapInfo(pianoMapInfo);
		teacherDetailExpandableAdapter.setIsFirstPage(true);
		teacherDetailExpandableAdapter.setGroupTag(TEACHER_INFO);
		teacherDetailExpandableAdapter.setTeacherVideoInfo(teacherVideoInfoList);
		teacherDetailExpandableAdapter.notifyDataSetChanged();
	}
	/**
	 * 学生点评
	 */
	public void commentInfos() {
		List<StudentCommentInfo> commentInfoList = null;
		if(studentCommentInfos == null){
			commentInfoList = new ArrayList<StudentCommentInfo>();
			// The reply goes to commentInfosSuccess or commentInfosError.
			teacherDetailCommentService.commentInfos(taccountId);// 加载点评列表
		}else{
			commentInfoList = studentCommentInfos;
		}
		teacherDetailExpandableAdapter.setIsFirstPage(false);
		teacherDetailExpandableAdapter.upDataStudentEstimate(commentInfoList);
		teacherDetailExpandableAdapter.setGroupTag(STUDENT_ESTIMATE);
		teacherDetailExpandableAdapter.notifyDataSetChanged();
	}

	/**
	 * 切换点击事件
	 */
	@Override
	public void click(Integer index) {
		// Clicks are ignored until the first detail load has built the adapter. Indexes outside 0
		// to 2 still update currIndex but redraw nothing.
		if(teacherDetailExpandableAdapter != null){
			currIndex = index;
			if(index == 0){
				courseArrangementData();
			}else if(index == 1){
				teacherVideos();
			}else if(index == 2){
				commentInfos();
			}
		}
	}
	/**
	 * 点评信息回调函数
	 */
	@UiThread
	@Override
	public void commentInfosSuccess(List<StudentCommentInfo> commentInfos) {
		studentCommentInfos = commentInfos;
		// The list is always cached, but the adapter is only redrawn if the comments tab is still
		// selected.
		if(currIndex == 2){
			teacherDetailExpandableAdapter.setIsFirstPage(false);
			teacherDetailExpandableAdapter.upDataStudentEstimate(studentCommentInfos);
			teacherDetailExpandableAdapter.setGroupTag(STUDENT_ESTIMATE);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 点评信息失败回调函数
	 */
	@UiThread
	@Override
	public void commentInfosError(String error) {
		alertMessage(error);
	}
	/**
	 * 老师视频列表成功回调函数
	 */
	@UiThread
	@Override
	public void teacherVideoListSuccess(ArrayList<TeacherVideoInfo> videoList) {
		teacherVideoInfos = videoList;
		// Uses the same settings as teacherVideos, so a late reply looks identical to a cached
		// one.
		if(currIndex == 1){
			teacherDetailExpandableAdapter.setPianoMapInfo(pianoMapInfo);
			teacherDetailExpandableAdapter.setIsFirstPage(true);
			teacherDetailExpandableAdapter.setGroupTag(TEACHER_INFO);
			teacherDetailExpandableAdapter.setTeacherVideoInfo(videoList);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 老师视频列表失败回调函数
	 */
	@UiThread
	@Override
	public void teacherVideoListError(String error) {
	}
	/**
	 * 老师课程安排列表成功回调函数
	 */
	@UiThread
	@Override
	public void courseArrangementListSuccess(
			ArrayList<Map<String, String>> courseList) {
		// Also replaced by each calendar swipe, since those send the same request.
		this.courseList = courseList;
		if(currIndex == 0){
			teacherDetailExpandableAdapter.upDataTeacherCourse(courseList);
			teacherDetailExpandableAdapter.setGroupTag(TEACHER_COURSE);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 老师课程安排列表失败回调函数
	 */
	@UiThread
	@Override
	public void courseArrangementListError(String error) {
		alertMessage(error);
	}
	/**
	 * 老师点评列表成功回调函数
	 */
	@UiThread
	@Override
	public void studentCommentListSuccess(ArrayList<CourseDetailInfo> courseDetailList) {
		this.courseDetailList = courseDetailList;
		if(currIndex == 0){
			teacherDetailExpandableAdapter.upDataCourseDetail(courseDetailList);
			teacherDetailExpandableAdapter.setGroupTag(TEACHER_COURSE);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 *  老师课程失败回调函数
	 */
	@UiThread
	@Override
	public void studentCommentListError(String error) {
		// An empty list replaces stale details. It also leaves the field non-null, so
		// courseArrangementData will not request again.
		this.courseDetailList = new ArrayList<CourseDetailInfo>();
		if(currIndex == 0){
			teacherDetailExpandableAdapter.upDataCourseDetail(courseDetailList);
			teacherDetailExpandableAdapter.setGroupTag(TEACHER_COURSE);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 左滑回调函数
	 */
	@Override
	public void calendarLeftTouch() {
		// Reads the calendar's start date from the adapter's holder and converts milliseconds to
		// seconds: 86,400,000 becomes 86,400. The new arrangement arrives in
		// courseArrangementListSuccess.
		long date = teacherDetailExpandableAdapter.teacherCalendarHolder.myCalendarFrameLayout.calStartDate.getTimeInMillis()/1000;
		teacherDetailCourseArrangementService.courseArrangementList(taccountId, date);
	}
	/**
	 * 右滑回调函数
	 */
	@Override
	public void calendarRightTouch() {
		// Same request as calendarLeftTouch; only the calStartDate read at this moment matters.
		long date = teacherDetailExpandableAdapter.teacherCalendarHolder.myCalendarFrameLayout.calStartDate.getTimeInMillis()/1000;
		teacherDetailCourseArrangementService.courseArrangementList(taccountId, date);
	}
	/**
	 * 单周被切换的回调函数
	 */
	@Override
	public void singleCalendarTouch() {
		// The calendar position is treated as milliseconds and divided by 1000 before the request.
		// The details return through studentCommentListSuccess.
		long date = teacherDetailExpandableAdapter.teacherCalendarHolder.myCalendarFrameLayout.position;
		teacherDetailCourseArrangementService.studentCommentList(taccountId, date/1000);
	}
	/**
	 * 显示大图对话框
	 */
	public void showBigImageDialog(String imageUrl) {
		BigImageActivity_.intent(this).iamgeUrl(imageUrl).start();
	}
	public void showBigImageDialog(ArrayList<String> imageUrls,int selectIndex){
		BigImageActivity_.intent(this).imageList(imageUrls).selectIndex(selectIndex).start();
	}
	public void videoPraise(String id,int index) {
		// The index travels with the request so videoPraiseSuccess can update the same list entry.
		teacherVideoPraiseService.videoPraise(id,index);
	}
	/**
	 * 老师视频点赞成功回调函数
	 */
	@UiThread
	@Override
	public void videoPraiseSuccess(JSONObject jsonObject, int index) {
		// The reply's "remark" field is taken as the new like count, and the entry at index is
		// marked liked.
		String totalLike = TypeUtils.getJsonString(jsonObject, "remark");
		if(teacherVideoInfos != null){
			TeacherVideoInfo teacherVideoInfo = teacherVideoInfos.get(index);
			if(teacherVideoInfo != null){
				teacherVideoInfo.TotalLike = totalLike;
				teacherVideoInfo.IsLike = "true";
			}
		}
		// Redraws only while the videos tab is selected. Unlike teacherVideos, it sets the
		// first-page flag to false here.
		if(currIndex == 1){
			teacherDetailExpandableAdapter.setIsFirstPage(false);
			teacherDetailExpandableAdapter.setTeacherVideoInfo(teacherVideoInfos);
			teacherDetailExpandableAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 老师视频点赞失败回调函数
	 */
	@UiThread
	@Override
	public void videoPraiseError(String error) {
		alertMessage(error);
	}
	/**
	 * 点击量统计
	 * @param videoId
	 */
	public void sendLog(String videoId) {
		// No callback for this log is handled here.
		videoLogSendService.addLog(videoId);
	}

	@Click(R.id.amendBug)
	public void amendBugClick(){
		if(pianoMapInfo != null){
			// Passes the teacher's ID and type 2 to the correction screen.
			AmendBugActivity_.intent(this).id(pianoMapInfo.ID).type(2).start();
		}
	}
	/**
	 * 电话咨询
	 */
	@Click(R.id.consult_custom_btn)
	public void consultCustomBtnClick(){
		if(pianoMapInfo != null){
			Uri uri = Uri.parse("tel:"+pianoMapInfo.phone);    
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);    
			startActivity(it);
		}
	}
	/**
	 * 在线咨询
	 */
	@Click(R.id.consult_teacher_btn)
	public void consultTeacherBtnCLick(){
		if(pianoMapInfo != null){
			// The progress dialog is dismissed by both callOtherSuccess and callOtherError.
			showOperatingProgressDialog();
			callOtherService.callOther(pianoMapInfo.Creator);
		}
	}
	/**
	 * 调用客服接口回调函数
	 */
	@UiThread
	@Override
	public void callOtherSuccess(JSONObject jsonObject) {
		cancelOperatingProgressDialog();
		// Opens a chat with the Account value found under data in the reply.
		JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "data");
		String account = TypeUtils.getJsonString(dataJsonObject, "Account");
		Login.getInstance().chat(this, account, true);
	}
	/**
	 * 调用客服接口失败回调函数
	 */
	@UiThread
	@Override
	public void callOtherError(String error) {
		cancelOperatingProgressDialog();
		alertMessage(error);
	}
	@Click(R.id.back1)
	public void orderClick(){
		// Guests go to login. Logged-in, bound users go to order confirmation with the teacher's
		// cover, creator id, price range and name. Logged-in users who are not bound get a message
		// asking them to bind their account.
		if(!isLogin()){
			UserLoginActivity_.intent(this).start();
		}else if(isBindUser()){
			if(pianoMapInfo != null){
				ConfirmOrderActivity_.intent(this).cover(pianoMapInfo.Cover).id(pianoMapInfo.Creator).maxPrice(pianoMapInfo.MaxPrice).name(pianoMapInfo.Name).minPrice(pianoMapInfo.MinPrice).type(2).start();
			}
		}else{
			alertMessage("购买课程请绑定帐号");
		}
	}
}
