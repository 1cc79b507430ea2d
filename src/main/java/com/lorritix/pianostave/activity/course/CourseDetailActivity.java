/*
 * Shows one course's detail page and lets the user buy it, enter its live room or replay, and read
 * or post comments. Startup sends the plan and comment-list requests, and every onResume reloads
 * the course info. The results come back through the implemented view callbacks and fill the
 * shared fields courseInfo, courseVideoInfos, studentCommentInfos and courseList. Tapping a
 * calendar day sets isToLive and channelid, which buyClassClick reads to choose between entering
 * the live room and opening a replay. Two copies of the three tab buttons, one inline and one in
 * the floating topAll bar, both go through optionClick, which swaps the visible content pane.
 */
package com.lorritix.pianostave.activity.course;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.live.LiveEndShowActivity_;
import com.lorritix.pianostave.activity.live.LiveReplayActivity_;
import com.lorritix.pianostave.activity.live.LiveWaitActivity_;
import com.lorritix.pianostave.activity.live.MyLiveShowActivity_;
import com.lorritix.pianostave.activity.teacher.VideoPlayingActivity;
import com.lorritix.pianostave.adapter.conrse.CommentAdapter;
import com.lorritix.pianostave.bean.CalendarCourseInfo;
import com.lorritix.pianostave.bean.CourseInfo;
import com.lorritix.pianostave.bean.CourseVideoInfo;
import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.interfaces.CalendarLeftTouch;
import com.lorritix.pianostave.interfaces.CalendarRightTouch;
import com.lorritix.pianostave.interfaces.SingleCalendarTouch;
import com.lorritix.pianostave.iview.find.IAddCommentView;
import com.lorritix.pianostave.iview.find.ICommentListView;
import com.lorritix.pianostave.iview.find.ICommentPlanView;
import com.lorritix.pianostave.iview.find.ICourseCheckView;
import com.lorritix.pianostave.iview.find.ICourseInfoView;
import com.lorritix.pianostave.iview.live.ILiveEnterReplayView;
import com.lorritix.pianostave.iview.live.ILiveEnterView;
import com.lorritix.pianostave.service.find.CommentListService;
import com.lorritix.pianostave.service.find.CourseAddCommentService;
import com.lorritix.pianostave.service.find.CourseCheckService;
import com.lorritix.pianostave.service.find.CourseInfoService;
import com.lorritix.pianostave.service.find.CoursePlanService;
import com.lorritix.pianostave.service.find.impl.CommentListServiceImpl;
import com.lorritix.pianostave.service.find.impl.CourseAddCommentServiceImpl;
import com.lorritix.pianostave.service.find.impl.CourseCheckServiceImpl;
import com.lorritix.pianostave.service.find.impl.CourseInfoServiceImpl;
import com.lorritix.pianostave.service.find.impl.CoursePlanServiceImpl;
import com.lorritix.pianostave.service.live.LiveEndEnterReplayService;
import com.lorritix.pianostave.service.live.LiveEnterService;
import com.lorritix.pianostave.service.live.impl.LiveEnterReplayServiceImpl;
import com.lorritix.pianostave.service.live.impl.LiveEnterRoomServiceImpl;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.map.MyListView;
import com.lorritix.pianostave.views.find.map.MyScrollView;
import com.lorritix.pianostave.views.MyCalendarFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_course_detail)
public class CourseDetailActivity extends BaseActivity implements ICourseInfoView, ICommentListView, IAddCommentView,
        SingleCalendarTouch, CalendarLeftTouch, CalendarRightTouch, ICommentPlanView, ILiveEnterView, MyScrollView.OnScrollListener
        , ICourseCheckView, ILiveEnterReplayView {

    /**
     * Inflated in initView and added as the first row of evaluatelist; it holds the addComment
     * trigger, so views inside it are looked up by hand rather than injected.
     */
    View headView;
    @ViewById
    LinearLayout coursedetail;
    @ViewById(R.id.teacher_calendar)
    MyCalendarFrameLayout myCalendarFrameLayout;

    @ViewById
    TextView title_txt;
    @ViewById(R.id.date_txt)
    TextView dateTextView;
    @ViewById
    TextView date_txt;
    @ViewById
    MyListView evaluatelist;
    @ViewById
    Button class_btn;
    @ViewById
    Button introduce_btn;
    @ViewById
    Button comment_btn;
    @ViewById
    Button buy_class_btn;
    @ViewById
    LinearLayout teacherOrderLayout;
    @ViewById
    LinearLayout ly_chat_bottom;
    @ViewById
    TextView chat_send;
    @ViewById
    EditText chat_msg;
    @ViewById
    TextView courseNum;
    @ViewById
    TextView stuNum;
    @ViewById
    TextView priceNum;
    @ViewById
    TextView area_txt;
    @ViewById
    TextView object_txt;
    @ViewById
    TextView introduce_txt;
    TextView addComment;
    @ViewById
    LinearLayout teacherMessage;
    @ViewById
    TextView name;
    @ViewById(R.id.back)
    ImageButton backButton;
    @ViewById
    WebView wvdetails;
    /**
     * Course id passed in by the caller; it keys the course info, plan and comment requests, new
     * comments, and the "courseid" extra of the order screen.
     */
    @Extra
    String taccountId;
    @Bean(CourseInfoServiceImpl.class)
    CourseInfoService courseInfoService;
    /**
     * Null until courseInfoSuccess parses a response whose state is "0"; the tab handlers and
     * singleCalendarTouch dereference it, so they assume the info has already arrived.
     */
    CourseInfo courseInfo;
    @Bean(CourseAddCommentServiceImpl.class)
    CourseAddCommentService courseAddCommentService;
    @Bean(CoursePlanServiceImpl.class)
    CoursePlanService coursePlanService;
    @ViewById
    LinearLayout noDong;
    /**
     * Stays null until initView, which sets it to the current time and makes it the calendar's
     * selected date.
     */
    private Calendar mCalendar = null;
    @ViewById
    ImageView proofView1;
    @ViewById
    ImageView proofView2;
    @ViewById
    ImageView proofView3;
    @ViewById
    ImageView proofView4;

    /**
     * Built with R.mipmap.proof_bg as its placeholder and used for the up to four video
     * thumbnails.
     */
    private BitmapLoader mProofBitmapLoader;
    /**
     * Calendar marks keyed by MyDateTime.getDate of each entry's start time; two entries with the
     * same key collapse into the later one.
     */
    private HashMap<String, CalendarCourseInfo> hashMap = new HashMap<>();
    /**
     * Start time in milliseconds of the last schedule entry parsed in commentPlanSuccess.
     */
    private long date = 0;
    @ViewById
    MyScrollView myScrollView;
    @ViewById
    ImageView mapCover;
    @Bean(LiveEnterRoomServiceImpl.class)
    LiveEnterService liveEnterService;
    @ViewById
    RelativeLayout classmessage;
    /**
     * Room id used for both live entry and replay; the tab handlers reset it to courseInfo's
     * ChannelId and a calendar tap may replace it with that day's Channelid.
     */
    String channelid;
    /**
     * 0 after showText (enter live room), 1 after tapping a day with a course (open replay), 2
     * after tapping a day without one; with 2, buyClassClick starts neither request for a bought
     * course.
     */
    int isToLive = 0;
    @Bean(CommentListServiceImpl.class)
    CommentListService commentListService;
    @Bean(CourseCheckServiceImpl.class)
    CourseCheckService courseCheckService;
    CommentAdapter commentAdapter;
    List<StudentCommentInfo> studentCommentInfos;
    List<CourseVideoInfo> courseVideoInfos;
    InputMethodManager imm;
    /**
     * Schedule entries as string maps with keys TotalCourse, Status, AccountID, Date, StartTime,
     * EndTime (all times in milliseconds), SectionTitle and Channelid; created on first use and
     * only appended to.
     */
    public ArrayList<Map<String, String>> courseList;
    private static View suspendView;
    @ViewById
    Button comment_btn1;
    @ViewById
    Button introduce_btn1;
    @ViewById
    Button class_btn1;
    @ViewById
    Button consult_custom_btn;
    @ViewById
    ImageView underline_bg1;
    @ViewById
    ImageView underline_bg2;
    @ViewById
    ImageView underline_bg3;
    @ViewById
    ImageView underline_bg4;
    @ViewById
    ImageView underline_bg5;
    @ViewById
    ImageView underline_bg6;
    @ViewById
    LinearLayout topAll;
    /**
     * These three pixel values are captured in onWindowFocusChanged and compared against the
     * scroll offset in onScroll.
     */
    private int myScrollViewTop;
    private int buyLayoutHeight;
    private int buyLayoutTop;
    @Bean(LiveEnterReplayServiceImpl.class)
    LiveEndEnterReplayService liveEndEnterReplayService;

    @AfterViews
    @Override
    protected void initView() {
        // BaseActivity's setup runs before any view here is touched.
        super.initView();
        // Dismissed in courseInfoSuccess, which onResume's request triggers.
        showLoadDataProgressDialog();
        myScrollView.setOnScrollListener(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mProofBitmapLoader = new DefaultBitmapLoader(this, R.mipmap.proof_bg);
        // Each service gets this activity as its callback view, which must happen before the
        // requests below are sent.
        courseInfoService.init(this);
        commentListService.init(this);
        courseAddCommentService.init(this);
        coursePlanService.init(this);
        liveEnterService.init(this);
        courseCheckService.init(this);
        liveEndEnterReplayService.init(this);
        // Sends the plan request for this course; a state "0" reply is turned into calendar marks
        // in commentPlanSuccess.
        coursePlanService.addComment(taccountId);
        // First comment request, with arguments 0 and 20; addCommentSuccess later reloads with 0
        // and 10.
        commentListService.commentList(0, 20, taccountId);
        studentCommentInfos = new ArrayList<>();
        courseVideoInfos = new ArrayList<>();
        // Inflated with no parent so it can be handed to the list as a header row.
        headView = LayoutInflater.from(CourseDetailActivity.this).inflate(R.layout.view_comment_head, null);
        // The comment input bar starts hidden and only appears when addComment is tapped.
        ly_chat_bottom.setVisibility(View.GONE);

        addComment = (TextView) headView.findViewById(R.id.addComment);
        // Swaps the bottom order bar for the comment input bar, focuses the text field and toggles
        // the soft keyboard so typing can start at once.
        addComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ly_chat_bottom.setVisibility(View.VISIBLE);
                teacherOrderLayout.setVisibility(View.GONE);
                chat_msg.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                LogUtils.println("键盘开启");
            }
        });
        evaluatelist.setVerticalScrollBarEnabled(false);
        commentAdapter = new CommentAdapter(studentCommentInfos, CourseDetailActivity.this);
        evaluatelist.setAdapter(commentAdapter);
        // The header becomes row 0, above every comment row from commentAdapter.
        evaluatelist.addHeaderView(headView);
        // The calendar's displayed month is updated first, then its selected date is set.
        myCalendarFrameLayout.UpdateStartDateForMonth();
        if (mCalendar != null)
            myCalendarFrameLayout.calSelected = mCalendar;
        else {
            mCalendar = Calendar.getInstance();
            myCalendarFrameLayout.calSelected = mCalendar;
        }
        myCalendarFrameLayout.setSingleCalendarTouch(this);
        myCalendarFrameLayout.setCalendarLeftTouch(this);
        myCalendarFrameLayout.setCalendarRightTouch(this);
        // Keeps the list from taking focus.
        evaluatelist.setFocusable(false);
    }

    @UiThread
    @Override
    public void courseInfoSuccess(JSONObject jsonObjects) {
        LogUtils.println("课程详情成功" + jsonObjects);
        // The dialog is dismissed whatever the state, so a failed response still clears it.
        cancelLoadDataProgressDialog();
        String state = TypeUtils.getJsonString(jsonObjects, "state");
        // Only state "0" is parsed; any other state leaves courseInfo and the views as they were.
        if ("0".equals(state)) {
            // Course fields sit two levels down, under data then LiveCourseInfoQuery, while the
            // videos are under data then VideoList.
            JSONObject courseData = TypeUtils.getJsonObject(jsonObjects, "data", "LiveCourseInfoQuery");
            CourseInfo info = new CourseInfo();
            info.setId(TypeUtils.getJsonString(courseData, "Id"));
            info.setCourseName(TypeUtils.getJsonString(courseData, "CourseName"));
            info.setLogoImg(TypeUtils.getJsonString(courseData, "LogoImg"));
            info.setCourseNum(TypeUtils.getJsonString(courseData, "CourseNum"));
            info.setCourseFinishNum(TypeUtils.getJsonString(courseData, "CourseFinishNum"));
            info.setCoursePrice(TypeUtils.getJsonString(courseData, "CoursePrice"));
            info.setStuNum(TypeUtils.getJsonString(courseData, "StuNum"));
            info.setTeachObject(TypeUtils.getJsonString(courseData, "TeachObjectName"));
            info.setTeachWay(TypeUtils.getJsonString(courseData, "TeachWay"));
            info.setCreateDate(TypeUtils.getJsonString(courseData, "CreateDate"));
            info.setUpdateDate(TypeUtils.getJsonString(courseData, "UpdateDate"));
            info.setDetails(TypeUtils.getJsonString(courseData, "Details"));
            info.setStatus(TypeUtils.getJsonString(courseData, "Status"));
            info.setLiveRoomId(TypeUtils.getJsonString(courseData, "LiveRoomId"));
            info.setTeacherDigitalId(TypeUtils.getJsonString(courseData, "TeacherDigitalId"));
            info.setHasBuy(TypeUtils.getJsonString(courseData, "HasBuy"));
            // The server key is "LiveStatue"; showText and buyClassClick treat "0" as not live and
            // "1" as live.
            info.setLiveStatus(TypeUtils.getJsonString(courseData, "LiveStatue"));
            info.setChannelId(TypeUtils.getJsonString(courseData, "ChannelId"));
            this.courseInfo = info;
            channelid = info.getChannelId();
            // Selects the introduction tab each time course info arrives; because onResume
            // refetches, returning to this screen always lands on that tab and resets isToLive
            // through showText.
            optionClick(2);
            JSONArray videoDatas = TypeUtils.getJsonArray(jsonObjects, "data", "VideoList");
            // Cleared before refilling so a repeated onResume fetch does not duplicate the videos.
            courseVideoInfos.clear();
            for (int i = 0; i < TypeUtils.getJsonArraySize(videoDatas); i++) {
                JSONObject videoData = TypeUtils.getJsonObject(videoDatas, i);
                CourseVideoInfo videoInfo = new CourseVideoInfo();
                videoInfo.setCourseId(TypeUtils.getJsonString(videoData, "CourseId"));
                videoInfo.setSortIndex(TypeUtils.getJsonString(videoData, "SortIndex"));
                videoInfo.setVideoImage(TypeUtils.getJsonString(videoData, "VideoImage"));
                videoInfo.setVideoPath(TypeUtils.getJsonString(videoData, "VideoPath"));
                videoInfo.setVideoSummary(TypeUtils.getJsonString(videoData, "VideoSummary"));
                videoInfo.setVideoType(TypeUtils.getJsonString(videoData, "VideoType"));
                courseVideoInfos.add(videoInfo);
            }
            setDataView();
        }
    }

    @Override
    public void courseInfoError(String error) {
        LogUtils.println("课程详情失败" + error);
    }

    private void setDataView() {
        // Guards against a call before courseInfo is set.
        if (courseInfo != null) {
            showText();
            GlideUtil.loadBookImage(this, courseInfo.getLogoImg(), mapCover);
            // Passes the video count so imageSize can fill or hide the four thumbnail slots.
            imageSize(courseVideoInfos.size());
            // Course count and price are shown with unit suffixes; the price also appears on
            // consult_custom_btn.
            courseNum.setText(courseInfo.getCourseNum() + "节");

            stuNum.setText(courseInfo.getStuNum() + "");

            priceNum.setText(courseInfo.getCoursePrice() + "金豆");
            area_txt.setText(courseInfo.getTeachObject() + "");
            object_txt.setText("线上授课");
            name.setText(courseInfo.getCourseName());

            // JavaScript is enabled before the details HTML is loaded below.
            wvdetails.getSettings().setJavaScriptEnabled(true);
            consult_custom_btn.setText("课程价格: "+ courseInfo.getCoursePrice()+"金豆");
            // The prepended style caps every element at 100% width and 14px text, so the server
            // HTML in Details fits the WebView; the encoding argument is null.
            wvdetails.loadData("<style>*{max-width:100% !important;font-size:14px;}</style>" + courseInfo.getDetails(), "text/html; charset=UTF-8", null);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.println("课程id" + taccountId);
        // Reloading on every resume refreshes fields such as HasBuy and LiveStatue whenever the
        // activity comes back to the foreground.
        courseInfoService.courseList(taccountId);
    }

    private void showText() {
        String hasbuy = courseInfo.getHasBuy();
        // Resetting to 0 means any tab switch discards a replay choice made from the calendar and
        // falls back to live entry.
        isToLive = 0;
        // HasBuy "1" labels the button to enter the course, grayed when LiveStatus is "0"; any
        // other value labels it to buy and colors it jacinth.
        if ("1".equals(hasbuy)) {
            buy_class_btn.setText("进入课程");
            if ("0".equals(courseInfo.getLiveStatus())) {
                buy_class_btn.setBackgroundColor(getResources().getColor(R.color.thin_gray2));
            } else {
                buy_class_btn.setBackgroundColor(getResources().getColor(R.color.jacinth));
            }
        } else {
            buy_class_btn.setText("购买课程");
            buy_class_btn.setBackgroundColor(getResources().getColor(R.color.jacinth));
        }
    }

    /**
     * Fills thumbnails in order from courseVideoInfos; for example, 2 videos load proofView1 and
     * proofView2 with indexes 0 and 1 and hide views 3 and 4, while 6 videos show only the first
     * four.
     */
    public void imageSize(int imageListSize) {
        if (imageListSize == 0) {
            proofView1.setVisibility(View.GONE);
            proofView2.setVisibility(View.GONE);
            proofView3.setVisibility(View.GONE);
            proofView4.setVisibility(View.GONE);
        } else if (imageListSize == 1) {
            mProofBitmapLoader.displayImage(courseVideoInfos.get(0).getVideoImage(), proofView1);
            proofView2.setVisibility(View.GONE);
            proofView3.setVisibility(View.GONE);
            proofView4.setVisibility(View.GONE);
            videoImageClick(proofView1, 0);
        } else if (imageListSize == 2) {
            mProofBitmapLoader.displayImage(courseVideoInfos.get(0).getVideoImage(), proofView1);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(1).getVideoImage(), proofView2);
            proofView3.setVisibility(View.GONE);
            proofView4.setVisibility(View.GONE);
            videoImageClick(proofView1, 0);
            videoImageClick(proofView2, 1);
        } else if (imageListSize == 3) {
            mProofBitmapLoader.displayImage(courseVideoInfos.get(0).getVideoImage(), proofView1);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(1).getVideoImage(), proofView2);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(2).getVideoImage(), proofView3);
            proofView4.setVisibility(View.GONE);
            videoImageClick(proofView1, 0);
            videoImageClick(proofView2, 1);
            videoImageClick(proofView3, 2);
        } else if (imageListSize >= 4) {
            // Only this branch sets the views VISIBLE; the smaller counts just load images into
            // the slots they use.
            proofView1.setVisibility(View.VISIBLE);
            proofView2.setVisibility(View.VISIBLE);
            proofView3.setVisibility(View.VISIBLE);
            proofView4.setVisibility(View.VISIBLE);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(0).getVideoImage(), proofView1);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(1).getVideoImage(), proofView2);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(2).getVideoImage(), proofView3);
            mProofBitmapLoader.displayImage(courseVideoInfos.get(3).getVideoImage(), proofView4);
            videoImageClick(proofView1, 0);
            videoImageClick(proofView2, 1);
            videoImageClick(proofView3, 2);
            videoImageClick(proofView4, 3);
        }
    }

    /**
     * Binds a click that opens VideoPlayingActivity for video index i.
     */
    public void videoImageClick(final ImageView proofView, final int i) {
        proofView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CourseDetailActivity.this, VideoPlayingActivity.class);
                // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set on the intent, and "isHW" is passed as
                // false.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("isHW", false);
                // The list is read when the click happens, so a refetch in between can change
                // which path plays.
                String source = courseVideoInfos.get(i).getVideoPath();
                // The video path is parsed into the intent's data Uri instead of being passed as
                // an extra.
                intent.setData(Uri.parse(source));
                startActivity(intent);
            }
        });
    }

    @Click(R.id.class_btn)
    public void classClick() {
        // Position 1 shows the coursedetail pane and hides the other two.
        optionClick(1);
    }

    @Click(R.id.introduce_btn)
    public void introduceClick() {
        optionClick(2);
        // Switching tabs drops any Channelid chosen from the calendar and returns to the course's
        // own room.
        channelid = courseInfo.getChannelId();
    }

    @Click(R.id.comment_btn)
    public void commentClick() {
        optionClick(3);
        channelid = courseInfo.getChannelId();
    }

    @Click(R.id.class_btn1)
    public void class1Click() {
        // The "1" buttons sit in the floating topAll bar; they hide it before switching, and
        // optionClick's scroll to the top keeps it hidden.
        topAll.setVisibility(View.GONE);
        optionClick(1);

    }

    @Click(R.id.introduce_btn1)
    public void introduce1Click() {
        topAll.setVisibility(View.GONE);
        optionClick(2);
        channelid = courseInfo.getChannelId();
    }

    @Click(R.id.comment_btn1)
    public void comment1Click() {
        topAll.setVisibility(View.GONE);
        optionClick(3);
        channelid = courseInfo.getChannelId();
    }

    @Click(R.id.chat_send)
    public void sendClick() {
        LogUtils.println("评价点击");
        // The input bar closes and the keyboard hides before validation, so both happen even for
        // empty text.
        ly_chat_bottom.setVisibility(View.GONE);
        teacherOrderLayout.setVisibility(View.VISIBLE);
        chat_msg.clearFocus();
        imm.hideSoftInputFromWindow(chat_msg.getWindowToken(), 0);
        // Whitespace-only text counts as empty and only shows an alert; otherwise the trimmed text
        // is posted and the field is cleared in both cases.
        if (TextUtils.isEmpty(chat_msg.getText().toString().trim())) {
            alertMessage("评价内容不能为空!");
            chat_msg.setText("");
        } else {
            courseAddCommentService.addComment(taccountId, chat_msg.getText().toString().trim());
            chat_msg.setText("");

        }
    }

    @Click(R.id.buy_class_btn)
    public void buyClassClick() {
        if ("--".equals(AppSharePreference.getToken())) {//未登录
            showLoginDialog("loginDialogCancel");
        } else {//已登录
            // User state "1" is a visitor account, which may not buy or enter courses.
            String state = AppSharePreference.getUserState();
            if (state.equals("1")) {//游客帐号
                alertMessage("您是游客账号,请绑定账户");
            } else {//正式账户
                // Nothing happens until course info has loaded.
                if (courseInfo == null) return;
                if ("1".equals(courseInfo.getHasBuy())) {
                    // Trace: bought, isToLive 0 and LiveStatus "1" leads to live-room entry with
                    // channelid; bought and isToLive 1 leads to a replay request; bought with
                    // isToLive 2, or LiveStatus "0" on the live path, does nothing.
                    if (isToLive == 0){//判断状态是否可以进入课程
                        if("0".equals(courseInfo.getLiveStatus())) return;
                        alertMessage("去直播roomId"+channelid);
                        // The result comes back in liveEnterSuccess or liveEnterError, which
                        // dismiss the dialog shown next.
                        liveEnterService.enteRoomrLive(channelid);
                        showLoadDataProgressDialog();
                    }else if(isToLive == 1){
                        LogUtils.println("重播111Id"+channelid);
                        showLoadDataProgressDialog();
                        // The replay result comes back in liveEnterReplaySuccess or
                        // liveEnterReplayError.
                        liveEndEnterReplayService.enterReplay(channelid);
                    }
                } else {
                    // An unbought course opens the order screen with the course id, teaching way,
                    // logo, name and price as string extras.
                    Intent intent = new Intent(this, CourseOrder_.class);
                    intent.putExtra("courseid", taccountId);
                    intent.putExtra("teachway", courseInfo.getTeachWay());
                    intent.putExtra("courseimage", courseInfo.getLogoImg());
                    intent.putExtra("coursename", courseInfo.getCourseName());
                    intent.putExtra("price", courseInfo.getCoursePrice());
                    startActivity(intent);
                }
                if (isToLive == 0) {
                    if(courseInfo != null &&!"0".equals(courseInfo.getHasBuy()) && "1".equals (courseInfo.getLiveStatus())){
                    }
                }else if(isToLive == 1){
                }
            }
        }

    }

    /**
     * Positions 1, 2 and 3 show coursedetail, teacherMessage or evaluatelist respectively; any
     * other value only triggers the scroll to the top.
     */
    public void optionClick(int position) {
        // Queued first but runs 10 ms later on the UI thread, after the visibility changes below
        // have been made.
        totop();
        if (position == 1) {
            // Every tab switch also resets isToLive and the buy button through showText.
            showText();
            class_btn.setTextColor(getResources().getColor(R.color.jacinth));
            introduce_btn.setTextColor(getResources().getColor(R.color.thin_gray1));
            comment_btn.setTextColor(getResources().getColor(R.color.thin_gray1));

            // Both rows of tab buttons are recolored together so the inline row and the floating
            // row always show the same selection.
            class_btn1.setTextColor(getResources().getColor(R.color.jacinth));
            introduce_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));
            comment_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));

            // The two underline triples are switched in parallel, one per button row.
            underline_bg1.setVisibility(View.VISIBLE);
            underline_bg2.setVisibility(View.INVISIBLE);
            underline_bg3.setVisibility(View.INVISIBLE);

            underline_bg4.setVisibility(View.VISIBLE);
            underline_bg5.setVisibility(View.INVISIBLE);
            underline_bg6.setVisibility(View.INVISIBLE);

            teacherMessage.setVisibility(View.GONE);
            evaluatelist.setVisibility(View.GONE);
            coursedetail.setVisibility(View.VISIBLE);

        }
        if (position == 2) {
            showText();
            class_btn.setTextColor(getResources().getColor(R.color.thin_gray1));
            introduce_btn.setTextColor(getResources().getColor(R.color.jacinth));
            comment_btn.setTextColor(getResources().getColor(R.color.thin_gray1));

            class_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));
            introduce_btn1.setTextColor(getResources().getColor(R.color.jacinth));
            comment_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));

            underline_bg1.setVisibility(View.INVISIBLE);
            underline_bg2.setVisibility(View.VISIBLE);
            underline_bg3.setVisibility(View.INVISIBLE);

            underline_bg4.setVisibility(View.INVISIBLE);
            underline_bg5.setVisibility(View.VISIBLE);
            underline_bg6.setVisibility(View.INVISIBLE);

            teacherMessage.setVisibility(View.VISIBLE);
            evaluatelist.setVisibility(View.GONE);
            coursedetail.setVisibility(View.GONE);
        }
        if (position == 3) {
            showText();
            class_btn.setTextColor(getResources().getColor(R.color.thin_gray1));
            introduce_btn.setTextColor(getResources().getColor(R.color.thin_gray1));
            comment_btn.setTextColor(getResources().getColor(R.color.jacinth));

            class_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));
            introduce_btn1.setTextColor(getResources().getColor(R.color.thin_gray1));
            comment_btn1.setTextColor(getResources().getColor(R.color.jacinth));

            underline_bg1.setVisibility(View.INVISIBLE);
            underline_bg2.setVisibility(View.INVISIBLE);
            underline_bg3.setVisibility(View.VISIBLE);

            underline_bg4.setVisibility(View.INVISIBLE);
            underline_bg5.setVisibility(View.INVISIBLE);
            underline_bg6.setVisibility(View.VISIBLE);

            teacherMessage.setVisibility(View.GONE);
            evaluatelist.setVisibility(View.VISIBLE);
            coursedetail.setVisibility(View.GONE);

        }
    }

    @UiThread(delay = 10)
    public void totop() {
        myScrollView.fullScroll(View.FOCUS_UP);
    }

    @UiThread
    @Override
    public void commentListSuccess(JSONObject jsonObject) {
        LogUtils.println("评论列表成功" + jsonObject);
        // Cleared before parsing, so a reply with a state other than "0" leaves the comment list
        // empty.
        studentCommentInfos.clear();
        String state = TypeUtils.getJsonString(jsonObject, "state");
        if ("0".equals(state)) {
            JSONArray datas = TypeUtils.getJsonArray(jsonObject, "data");
            for (int i = 0; i < TypeUtils.getJsonArraySize(datas); i++) {
                JSONObject data = TypeUtils.getJsonObject(datas, i);
                StudentCommentInfo studentCommentInfo = new StudentCommentInfo();
                studentCommentInfo.setCommentID(TypeUtils.getJsonString(data, "CommentID"));
                studentCommentInfo.setCommentText(TypeUtils.getJsonString(data, "CommentText"));
                studentCommentInfo.setCreateTime(TypeUtils.getJsonString(data, "CreateDate"));
                studentCommentInfo.setStuAccountID(TypeUtils.getJsonString(data, "StuAccountID"));
                studentCommentInfo.setStudentAvatar(TypeUtils.getJsonString(data, "UserAvatar"));
                studentCommentInfo.setStudentName(TypeUtils.getJsonString(data, "AccountName"));
                studentCommentInfos.add(studentCommentInfo);
            }
        }
        // Normally set in initView; this only covers a callback arriving without an adapter.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(studentCommentInfos, CourseDetailActivity.this);
            evaluatelist.setAdapter(commentAdapter);
        }
        commentAdapter.notifyDataSetChanged();

    }

    @UiThread
    @Override
    public void commentListError(String error) {
        LogUtils.println("评论列表失败" + error);
        alertMessage(error);
        // Keeps showing whatever comments were already loaded.
        commentAdapter.notifyDataSetChanged();
    }

    @UiThread
    @Override
    public void addCommentSuccess(JSONObject jsonObject) {
        LogUtils.println("评论添加成功" + jsonObject);
        alertMessage("评论成功");
        // Reloads the comments after a successful post, replacing the list through
        // commentListSuccess.
        commentListService.commentList(0, 10, taccountId);
    }

    @UiThread
    @Override
    public void addCommentError(String error) {
        alertMessage(error);
        LogUtils.println("评论添加失败" + error);
    }

    @Override
    public void calendarLeftTouch() {
        // Both arrow handlers only log the calendar's new start date after it moves.
        long siTime = myCalendarFrameLayout.calStartDate.getTimeInMillis();
        LogUtils.println("课程点击1时间" + MyDateTime.getDate(siTime));
    }

    @Override
    public void calendarRightTouch() {
        long position = myCalendarFrameLayout.calStartDate.getTimeInMillis();
        LogUtils.println("课程点击2时间" + MyDateTime.getDate(position));

    }

    @Override
    public void singleCalendarTouch() {
        boolean hasCourse = false;
        // Milliseconds of the tapped day, read from the calendar widget.
        long position = myCalendarFrameLayout.position;
        LogUtils.println("课程点击3时间" + MyDateTime.getDate(position));
        // Every entry is checked, so when several entries fall on the tapped day the last one
        // decides the title, time range and channelid.
        for (int i = 0; courseList != null && i < courseList.size(); i++) {
            Map<String, String> map = courseList.get(i);
            if (MyDateTime.contrastDate(position, Long.parseLong(courseList.get(i).get("Date")))) {
                hasCourse = true;
                title_txt.setText(map.get("SectionTitle").toString());
                MyDateTime.getTimeOfHM(Long.parseLong(map.get("StartTime")));
                MyDateTime.getTimeOfHM(Long.parseLong(map.get("EndTime")));
                // Start and end are shown as hour:minute, for example StartTime 1500000 and
                // EndTime 1560000 produce a range one minute apart.
                date_txt.setText(MyDateTime.getTimeOfHM(Long.parseLong(map.get("StartTime"))) + " - " + MyDateTime.getTimeOfHM(Long.parseLong(map.get("EndTime"))));
                channelid = map.get("Channelid").toString();
            }
        }
        // An unbought course keeps the buy label whichever day is tapped.
        if ("0".equals(courseInfo.getHasBuy())) {//判断在未购买情况下
            buy_class_btn.setText("购买课程");
            buy_class_btn.setBackgroundColor(getResources().getColor(R.color.jacinth));
        }
        // A day with a course switches buyClassClick to the replay path for that day's Channelid.
        if (hasCourse) {//当天有课程，可进入重播
            isToLive = 1;
            classmessage.setVisibility(View.VISIBLE);
            if ("1".equals(courseInfo.getHasBuy())) {
                buy_class_btn.setBackgroundColor(getResources().getColor(R.color.jacinth));
            }
        } else {//当天无课程，恢复课程直播间
            // A day without a course restores the course's own ChannelId and grays the button for
            // a bought course.
            isToLive = 2;
            classmessage.setVisibility(View.GONE);
            channelid = courseInfo.getChannelId();
            if ("1".equals(courseInfo.getHasBuy())) {
                buy_class_btn.setBackgroundColor(getResources().getColor(R.color.thin_gray2));
            }
        }

        LogUtils.println("课程点击房间id" + channelid);
    }

    @UiThread
    @Override
    public void commentPlanSuccess(JSONObject jsonObject) {
        LogUtils.println("课程安排成功" + jsonObject);
        // The list is created once and never cleared, so repeated plan replies append further
        // entries.
        if (courseList == null)
            courseList = new ArrayList<>();
        String state = TypeUtils.getJsonString(jsonObject, "state");
        if ("0".equals(state)) {
            JSONArray dataList = TypeUtils.getJsonArray(jsonObject, "data");
            // An empty or missing data array adds nothing, but the marks below are still rebuilt
            // from existing entries.
            if (dataList == null || TypeUtils.getJsonArraySize(dataList) <= 0) {

            } else {
                for (int i = 0; i < TypeUtils.getJsonArraySize(dataList); i++) {
                    JSONObject data = TypeUtils.getJsonObject(dataList, i);
                    Map<String, String> map = new HashMap<>();
                    // Every entry is given a fixed TotalCourse "1" and Status "0"; only AccountID,
                    // the times, SectionTitle and ChannelId come from the server.
                    map.put("TotalCourse", "1");
                    map.put("Status", "0");
                    map.put("AccountID", TypeUtils.getJsonString(data, "AccountID"));
                    // Server times are seconds and are stored as milliseconds; for example
                    // StartTime "1500" becomes 1500000, which is also stored as Date. A
                    // non-numeric value throws NumberFormatException from Long.parseLong.
                    date = Long.parseLong(TypeUtils.getJsonString(data, "StartTime")) * 1000;
                    map.put("Date", date + "");
                    map.put("StartTime", Long.parseLong(TypeUtils.getJsonString(data, "StartTime")) * 1000 + "");
                    map.put("EndTime", Long.parseLong(TypeUtils.getJsonString(data, "EndTime")) * 1000 + "");
                    map.put("SectionTitle", TypeUtils.getJsonString(data, "SectionTitle"));
                    map.put("Channelid", TypeUtils.getJsonString(data, "ChannelId"));
                    courseList.add(map);
                }
            }
            // Rebuilds one CalendarCourseInfo per entry across the whole list, keyed by day, so
            // entries sharing a key overwrite each other and the mark still shows TotalCourse "1".
            for (int j = 0; j < courseList.size(); j++) {
                Map<String, String> map = courseList.get(j);
                CalendarCourseInfo calendarCourseInfo = new CalendarCourseInfo();
                calendarCourseInfo.setAccountID(map.get("AccountID"));
                calendarCourseInfo.setStatus(map.get("Status"));
                calendarCourseInfo.setDate(map.get("Date"));
                calendarCourseInfo.setTotalCourse(map.get("TotalCourse"));
                hashMap.put(MyDateTime.getDate(Long.parseLong(map.get("Date"))), calendarCourseInfo);
            }
            // Hands the marks to the calendar together with its currently selected date.
            myCalendarFrameLayout.setHasMap(hashMap, myCalendarFrameLayout.calSelected);
        }


    }

    @UiThread
    @Override
    public void commentPlanError(String error) {
        LogUtils.println("课程安排失败" + error);
    }

    @UiThread
    @Override
    public void liveEnterSuccess(JSONObject jsonObject) {
        LogUtils.println("进入课程成功" + jsonObject);
        cancelLoadDataProgressDialog();
        // Live replies use a capitalised "Data" key, unlike the lowercase "data" in the course
        // replies.
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        JSONObject RoomData = TypeUtils.getJsonObject(dataJsonObject, "RoomData");
        JSONObject HostData = TypeUtils.getJsonObject(dataJsonObject, "HostInfo");
        // VideoStatus defaults to "0" when missing, which falls through to the waiting screen.
        String videoStatus = TypeUtils.getJsonString(RoomData, "VideoStatus", "0");
        // "C" or "E", in any letter case, opens the end screen with the host, room and gift list
        // passed as strings.
        if ("C".equalsIgnoreCase(videoStatus) || "E".equalsIgnoreCase(videoStatus)) {//直播结束界面
            JSONArray giftList = TypeUtils.getJsonArray(dataJsonObject, "GiftList");
            LiveEndShowActivity_
                    .intent(this)
                    .hostPic(TypeUtils.getJsonString(HostData, "Image", " "))
                    .hostName(TypeUtils.getJsonString(HostData, "HostName", ""))
                    .roomId(TypeUtils.getJsonString(RoomData, "RoomId", " "))
                    .giftArrays(giftList == null ? "" : giftList.toString())
                    .roomPic(TypeUtils.getJsonString(RoomData, "RoomImage", " "))
                    .isV(TypeUtils.getJsonBoolean(HostData, "IsV", false))
                    .start();
        } else if ("L".equalsIgnoreCase(videoStatus)) { //直播聊天界面
            // A log entry with the room id and "RoomList1" is recorded before the live screen
            // opens; the live screen also receives the whole reply as a string.
            addLog(TypeUtils.getJsonString(RoomData, "RoomId", "0"), "", "RoomList1");
            MyLiveShowActivity_
                    .intent(this)
                    .roomId(TypeUtils.getJsonString(RoomData, "RoomId", "0"))
                    .videoStatus(videoStatus)
                    .roomImage(TypeUtils.getJsonString(RoomData, "RoomImage", "0"))
                    .returnJsonObjectStr(jsonObject.toString())
                    .start();

        } else {
            //待开播
            LiveWaitActivity_
                    .intent(this)
                    .roomSubject(TypeUtils.getJsonString(RoomData, "RoomSubject", ""))
                    .roomImage(TypeUtils.getJsonString(RoomData, "RoomImage", ""))
                    .hostImage(TypeUtils.getJsonString(HostData, "Image", ""))
                    .hostName(TypeUtils.getJsonString(HostData, "HostName", ""))
                    .startTime(TypeUtils.getJsonString(RoomData, "StartDateTime", ""))
                    .endTime(TypeUtils.getJsonString(RoomData, "EndDateTime", ""))
                    .hostIsV(TypeUtils.getJsonString(HostData, "IsV", ""))
                    .start();

        }

        
    }

    @UiThread
    @Override
    public void liveEnterError(String error) {
        LogUtils.println("进入课程失败" + error);
        // Dismisses the dialog shown in buyClassClick before showing the error text.
        cancelLoadDataProgressDialog();
        alertMessage(error);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights and offsets are only valid once layout has run, so they are re-read each time
        // the window gains focus.
        if (hasFocus){
            buyLayoutHeight = noDong.getHeight();
            buyLayoutTop = noDong.getTop();
            myScrollViewTop = myScrollView.getTop();
        }
    }

    @Override
    public void onScroll(int top) {
        // Example: with buyLayoutTop 600, a scroll offset of 650 shows the floating tab bar and
        // 300 hides it; the second test is reached only when top is below buyLayoutTop.
        if (top >= buyLayoutTop){
            showSuspend();
        }else if(top <= buyLayoutTop+buyLayoutHeight){
            removeSuspend();
        }
    }
    private void showSuspend(){
        topAll.setVisibility(View.VISIBLE);

    }
    private void removeSuspend(){

        topAll.setVisibility(View.GONE);

    }
    @Override
    public void courseCheckSuccess(JSONObject jsonObject) {
        // The reply itself is only logged; state "0" is the sole condition checked.
        LogUtils.println("去看直播成功"+jsonObject);
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // Enters the room with the current channelid; the result then goes through
        // liveEnterSuccess.
        if ("0".equals(state))
        liveEnterService.enteRoomrLive(channelid);
    }

    @UiThread
    @Override
    public void courseCheckError(String error) {
        LogUtils.println("去看直播失败"+error);
        // Dismisses the loading dialog without alerting the user.
        cancelLoadDataProgressDialog();
    }

    @UiThread
    @Override
    public void liveEnterReplaySuccess(JSONObject jsonObject) {
        LogUtils.println("进入重播成功"+jsonObject);
        // Closes the operating progress dialog.
        cancelOperatingProgressDialog();
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        // An empty or missing ReplayUrl counts as a missing room and only shows an alert; the URL
        // is otherwise not passed on.
        String ReplayUrl = TypeUtils.getJsonString(dataJsonObject, "ReplayUrl", "");
        if (TextUtils.isEmpty(ReplayUrl)) {
            alertMessage("房间不存在或数据错误");
        } else {
            // Opens the replay screen with ReplayId and InnerImage, each defaulting to "0", plus
            // the whole reply as a string.
            LiveReplayActivity_.intent(this).roomId(TypeUtils.getJsonString(dataJsonObject, "ReplayId", "0")).roomImage(TypeUtils.getJsonString(dataJsonObject, "InnerImage", "0")).returnJsonObjectStr(jsonObject.toString()).start();
        }
    }

    @UiThread
    @Override
    public void liveEnterReplayError(String error) {
        // Closes the operating dialog and shows the error text from the service.
        cancelOperatingProgressDialog();
        alertMessage(error);
    }
}
