package com.lorritix.pianostave.adapter.teacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.map.LookBaiduMapActivity_;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity;
import com.lorritix.pianostave.activity.teacher.VideoPlayingActivity;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.CalendarCourseInfo;
import com.lorritix.pianostave.bean.CourseDetailInfo;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.bean.TeacherVideoInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.views.teacher.HeadTeacherDetailGroupView;
import com.lorritix.pianostave.views.teacher.HeadTeacherDetailGroupView_;
import com.lorritix.pianostave.views.MyCalendarFrameLayout;
import com.lorritix.pianostave.views.teacher.TeacherDetailExpandableListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list view's HeaderAdapter so the list can query header state per position. It
 * also implements ItemClickListener<Integer> so the tab strip built in getGroupView can report tab
 * taps back here.
 */
public class TeacherDetailExpandableAdapter extends BaseExpandableListAdapter
		implements TeacherDetailExpandableListView.HeaderAdapter,
		ItemClickListener<Integer> {

	private TeacherDetailActivity teacherDetailActivity;
	private LayoutInflater inflater;

	/**
	 * Matched against group_tab in getChildrenCount and getChildView. Only 1, 2 and 3 have
	 * branches there; any other value gives group 1 zero children, and getChildView returns the
	 * passed convertView unchanged.
	 */
	private final int TEACHER_COURSE = 1;
	private final int TEACHER_INFO = 2;
	private final int STUDENT_ESTIMATE = 3;
	private int USER_LOGIN = 4;
	private int USER_VISITOR = 5;
	private final int TEACHER_COURSE_DETAIL = 6;

	public int group_tab; // 用来标记当前tab

	/**
	 * Keyed by the string MyDateTime.getDate produces from each course's Date millis, and handed
	 * whole to the calendar view on every calendar bind. upDataTeacherCourse only adds or
	 * overwrites entries, so days from earlier calls stay until the same key is written again.
	 */
	private HashMap<String, CalendarCourseInfo> hashMap = new HashMap<String, CalendarCourseInfo>();

	/**
	 * The four loaders split by target: a circular loader for the header cover, a plain loader for
	 * proof images, a Glide-backed loader for video thumbnails, and a circular loader for comment
	 * avatars.
	 */
	private BitmapLoader mBitmapLoader;
	private BitmapLoader mProofBitmapLoader;
	private BitmapLoader bitmapLoader;
	private BitmapLoader commentBitmapLoader;

	private ArrayList<Map<String, String>> courseList;
	/**
	 * Starts empty rather than null, so getChildrenCount and getChildView can call size() before
	 * upDataCourseDetail runs. teacherVideoInfos and studentCommentInfos have no such default and
	 * are null-checked in getChildrenCount instead.
	 */
	private ArrayList<CourseDetailInfo> courseDetailList = new ArrayList<CourseDetailInfo>();
	private List<TeacherVideoInfo> teacherVideoInfos;
	private List<StudentCommentInfo> studentCommentInfos;

	private TeacherDetailExpandableListView listView;
	private PianoMapInfo pianoMapInfo;

	/**
	 * Source of the date text above the calendar and, on first inflation, of the calendar's
	 * selected day. It stays null until setCalendar runs or the first calendar child fills it with
	 * the current time.
	 */
	private Calendar mCalendar = null;

	private boolean isFirstPage = true;

	private HeadTeacherDetailGroupView headTeacherDetailGroupView;
	/**
	 * Per-group click status that the list view stores and reads through setGroupClickStatus and
	 * getGroupClickStatus.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	/**
	 * Wraps the calendar row. One instance is kept in teacherCalendarHolder, so the row is
	 * inflated and wired only once for the adapter's lifetime.
	 */
	public static class TeacherCalendarHolder {
		public MyCalendarFrameLayout myCalendarFrameLayout;

		private TextView dateTextView;

		public TeacherCalendarHolder(View view) {
			myCalendarFrameLayout = (MyCalendarFrameLayout) view
					.findViewById(R.id.teacher_calendar);

			dateTextView = (TextView) view.findViewById(R.id.date_txt);
		}
	}

	/**
	 * Becomes the calendar's selected day only if called before the first calendar row is built.
	 * After that it still changes the date text, which getChildView reads from mCalendar on every
	 * bind.
	 */
	public void setCalendar(Calendar date) {
		mCalendar = date;
	}

	/**
	 * Cached together with view, so every call for child 0 of the course tab returns the same
	 * inflated layout instead of a new one.
	 */
	public TeacherCalendarHolder teacherCalendarHolder = null;
	View view;

	public void setPianoMapInfo(PianoMapInfo pianoMapInfo) {
		this.pianoMapInfo = pianoMapInfo;
	}

	public void setIsFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}

	/**
	 * Stores the collaborators and builds the four image loaders; group_tag picks the initial tab.
	 * Course, detail and comment data arrive later through the upData* methods, and the video list
	 * may be replaced through setTeacherVideoInfo.
	 */
	public TeacherDetailExpandableAdapter(PianoMapInfo pianoMapInfo,
			List<TeacherVideoInfo> teacherVideoInfos,
			TeacherDetailActivity teacherDetailActivity,
			TeacherDetailExpandableListView listView, int group_tag,
			HeadTeacherDetailGroupView headTeacherDetailGroupView) {
		// Request manager bound to the activity, used only by the video thumbnail loader.
		RequestManager requestManager = Glide.with(teacherDetailActivity);

		this.headTeacherDetailGroupView = headTeacherDetailGroupView;
		this.pianoMapInfo = pianoMapInfo;
		this.teacherVideoInfos = teacherVideoInfos;
		this.teacherDetailActivity = teacherDetailActivity;
		this.listView = listView;
		this.group_tab = group_tag;

		inflater = LayoutInflater.from(this.teacherDetailActivity);

		// The cover loader and the proof loader are given the same default mipmap drawable.
		mBitmapLoader = new BitmapLoaderCircle(teacherDetailActivity,
				R.mipmap.teacher_map_detail_bg2);

		this.mProofBitmapLoader = new DefaultBitmapLoader(teacherDetailActivity,
				R.mipmap.teacher_map_detail_bg2);

		bitmapLoader = new DefaultBitmapLoader(requestManager, R.mipmap.video_bg);

		this.commentBitmapLoader = new BitmapLoaderCircle(teacherDetailActivity,
				R.mipmap.select_head_map);

	}

	/**
	 * Converts each row map into a CalendarCourseInfo and indexes it by day. Date must be a
	 * millisecond value: Long.parseLong throws NumberFormatException on a missing or non-numeric
	 * Date, leaving the rows before it already stored. An empty list only replaces courseList.
	 */
	public void upDataTeacherCourse(ArrayList<Map<String, String>> courseList) {
		this.courseList = courseList;
		for (int i = 0; i < courseList.size(); i++) {
			Map<String, String> map = courseList.get(i);

			CalendarCourseInfo calendarDataInfo = new CalendarCourseInfo();
			calendarDataInfo.setAccountID(map.get("AccountID"));
			calendarDataInfo.setStatus(map.get("Status"));
			calendarDataInfo.setDate(map.get("Date"));
			calendarDataInfo.setTotalCourse(map.get("TotalCourse"));

			// Two rows whose Date values format to the same key leave only the later row in
			// hashMap.
			hashMap.put(MyDateTime.getDate(Long.parseLong(map.get("Date"))),
					calendarDataInfo);
		}
	}

	/**
	 * Replaces the list by reference; getChildView reads its rows by index, with the first row at
	 * child 1. The argument must not be null, since getChildrenCount calls size() on it.
	 */
	public void upDataCourseDetail(ArrayList<CourseDetailInfo> courseDetailList) {
		this.courseDetailList = courseDetailList;
	}

	public void setTeacherVideoInfo(List<TeacherVideoInfo> teacherVideoInfos) {
		this.teacherVideoInfos = teacherVideoInfos;
	}

	public void upDataStudentEstimate(List<StudentCommentInfo> studentCommentInfos) {
		this.studentCommentInfos = studentCommentInfos;
	}

	public void setGroupTag(int group_tag) {
		this.group_tab = group_tag;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Builds each child row from scratch for the current tab; in the three known tabs convertView
	 * is ignored, and only the calendar row is reused. The course tab puts the calendar at child 0
	 * and course rows after it. The info tab puts teacher info at child 0 and rows of three videos
	 * after it. The comment tab shows one row per comment, or a single placeholder.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (group_tab == TEACHER_COURSE) {
			if (childPosition == 0) {
				// Runs on the first call only. It inflates the row, resets the calendar to its
				// month start, sets its selected day from mCalendar (creating it if unset), and
				// routes single-day, left and right touches to the activity.
				if (teacherCalendarHolder == null) {
					view = inflater.inflate(
							R.layout.view_item_teacher_detail_course_child,
							null);
					teacherCalendarHolder = new TeacherCalendarHolder(view);

					teacherCalendarHolder.myCalendarFrameLayout
							.UpdateStartDateForMonth();

					if (mCalendar != null) {
						teacherCalendarHolder.myCalendarFrameLayout.calSelected = mCalendar;
					} else {
						mCalendar = Calendar.getInstance();
						teacherCalendarHolder.myCalendarFrameLayout.calSelected = mCalendar;
					}
					teacherCalendarHolder.myCalendarFrameLayout
							.setSingleCalendarTouch(teacherDetailActivity);
					teacherCalendarHolder.myCalendarFrameLayout
							.setCalendarLeftTouch(teacherDetailActivity);
					teacherCalendarHolder.myCalendarFrameLayout
							.setCalendarRightTouch(teacherDetailActivity);
				}
				convertView = view;

				// Runs on every bind, so course days added later by upDataTeacherCourse reach the
				// calendar, keyed against the day it currently has selected.
				teacherCalendarHolder.myCalendarFrameLayout.setHasMap(hashMap,
						teacherCalendarHolder.myCalendarFrameLayout.calSelected);

				// The header date comes from mCalendar, not from the calendar view's selection.
				String date = MyDateTime.getSpecialTime(mCalendar
						.getTimeInMillis());

				if (teacherCalendarHolder.myCalendarFrameLayout.position == 0
						&& isFirstPage) {
				}
				teacherCalendarHolder.dateTextView.setText(date);
			} else {

				// With no course rows, getChildrenCount still reports 2 children, so child 1
				// becomes this placeholder row.
				if (courseDetailList.size() == 0) {
					convertView = inflater.inflate(
							R.layout.view_item_teacher_detail_null_child, null);
				} else {
					convertView = inflater.inflate(
							R.layout.view_item_teacher_detail_child, null);
					TeacherCourseDetailInfo techCourseDetailInfo = new TeacherCourseDetailInfo(
							convertView);

					// Children run from 1 to courseDetailList.size(), so only the last course row
					// reaches this branch and shows blankLayout. For example, with 3 courses child
					// 3 shows it, and children 1 and 2 hide it.
					if ((childPosition) >= courseDetailList.size()) {
						techCourseDetailInfo.blankLayout
								.setVisibility(View.VISIBLE);
					} else {
						techCourseDetailInfo.blankLayout
								.setVisibility(View.GONE);
					}

					// Positions are offset by one because child 0 is the calendar, so child 1
					// reads element 0.
					CourseDetailInfo courseDetailInfo = courseDetailList
							.get(childPosition - 1);

					// Start and end are epoch millis held as strings. Each is formatted in the
					// device time zone as zero-padded hour and minute, so 9:05 to 10:30 shows
					// "09:05-10:30".
					long startTime = Long.parseLong(courseDetailInfo
							.getStartTime());

					long endTime = Long.parseLong(courseDetailInfo.getEndTime());

					Calendar calendar = Calendar.getInstance();

					calendar.setTimeInMillis(startTime);

					String startString = minuteString(calendar
							.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ minuteString(calendar.get(Calendar.MINUTE));

					calendar.setTimeInMillis(endTime);

					String endString = minuteString(calendar
							.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ minuteString(calendar.get(Calendar.MINUTE));

					techCourseDetailInfo.timeTextView.setText(startString + "-"
							+ endString);

					// Colors only the name after the three-character prefix. With a four-character
					// name, the span covers indices 3 to 7.
					int start = "学生：".length();
					int end = ("学生：" + courseDetailInfo.getName()).length();

					String studentName = "学生：" + courseDetailInfo.getName();
					SpannableString spannableString = new SpannableString(
							studentName);
					spannableString.setSpan(
							new ForegroundColorSpan(teacherDetailActivity
									.getResources()
									.getColor(R.color.jacinth)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					techCourseDetailInfo.studentTextView
							.setText(spannableString);
				}
			}

		} else if (group_tab == TEACHER_INFO) {
			// The info row is rebuilt with a new TeacherInfoHolder on every bind, and that holder
			// binds pianoMapInfo in its constructor.
			if (childPosition == 0) {
				convertView = inflater.inflate(
						R.layout.view_item_teacher_detail_info_child, null);

				TeacherInfoHolder teacherInfoHolder = new TeacherInfoHolder(
						convertView);

				teacherInfoHolder.mapView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the teacher's coordinates and name to the map activity.
						// pianoMapInfo is read at tap time, so a later setPianoMapInfo is
						// reflected.
						LookBaiduMapActivity_.intent(teacherDetailActivity)
								.Latitude(pianoMapInfo.Latitude)
								.Longitude(pianoMapInfo.Longitude)
								.Name(pianoMapInfo.Name).start();
					}
				});

			} else {
				// Child n (n >= 1) shows list items 3(n-1), 3(n-1)+1 and 3(n-1)+2. For example,
				// with 7 videos child 3 shows item 6, and the other two slots are set INVISIBLE so
				// they still take their space.
				convertView = inflater.inflate(
						R.layout.view_item_teacher_detail_video_item, null);
				TeacherVideoHolder teacherVideoHolder = new TeacherVideoHolder(
						convertView);

				if ((childPosition - 1) * 3 < teacherVideoInfos.size()) {
					final TeacherVideoInfo teacherVideoInfo = teacherVideoInfos
							.get((childPosition - 1) * 3);

					bitmapLoader.displayImage(teacherVideoInfo.VideoImage,
							teacherVideoHolder.videoBgView1);
					teacherVideoHolder.browseTextView1
							.setText(teacherVideoInfo.TotalPV);
					teacherVideoHolder.praiseTextView1
							.setText(teacherVideoInfo.TotalLike);
					teacherVideoHolder.nameTextView1
							.setText(teacherVideoInfo.VideoSummary);

					int praiseRes = R.mipmap.teacher_video_praise_off;

					if (teacherVideoInfo.IsLike.equals("true")) {
						praiseRes = R.mipmap.teacher_video_praise_off;
					} else {
						praiseRes = R.mipmap.teacher_video_praise_on;
					}

					Drawable drawablePraise = teacherDetailActivity
							.getResources().getDrawable(praiseRes);

					teacherVideoHolder.praiseTextView1
							.setCompoundDrawablesWithIntrinsicBounds(
									drawablePraise, null, null, null);
					// The index is recomputed from the captured childPosition, so videoPraise
					// receives the video's position in teacherVideoInfos. For example, child 2,
					// first slot gives 3.
					teacherVideoHolder.praiseTextView1
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int position = (childPosition - 1) * 3;
									teacherDetailActivity.videoPraise(
											teacherVideoInfo.VideoID, position);
								}
							});

					// Starts playback with the video path as the intent data and isHW set to
					// false. It then reports the VideoID to the activity through sendLog.
					teacherVideoHolder.playBtn1
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();

									intent.setClass(teacherDetailActivity,
											VideoPlayingActivity.class);

									intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("isHW", false);
									intent.setData(Uri.parse(teacherVideoInfo.VideoPath));
									teacherDetailActivity
											.startActivity(intent);

									teacherDetailActivity
											.sendLog(teacherVideoInfo.VideoID);
								}
							});

				} else {
					teacherVideoHolder.videoLayout1
							.setVisibility(LinearLayout.INVISIBLE);
				}

				// Second slot of the row: same binding as the first, using list offset +1.
				if ((childPosition - 1) * 3 + 1 < teacherVideoInfos.size()) {
					final TeacherVideoInfo teacherVideoInfo = teacherVideoInfos
							.get((childPosition - 1) * 3 + 1);

					bitmapLoader.displayImage(teacherVideoInfo.VideoImage,
							teacherVideoHolder.videoBgView2);
					teacherVideoHolder.browseTextView2
							.setText(teacherVideoInfo.TotalPV);
					teacherVideoHolder.praiseTextView2
							.setText(teacherVideoInfo.TotalLike);
					teacherVideoHolder.nameTextView2
							.setText(teacherVideoInfo.VideoSummary);

					int praiseRes = R.mipmap.teacher_video_praise_off;

					if (teacherVideoInfo.IsLike.equals("true")) {
						praiseRes = R.mipmap.teacher_video_praise_off;
					} else {
						praiseRes = R.mipmap.teacher_video_praise_on;
					}

					Drawable drawablePraise = teacherDetailActivity
							.getResources().getDrawable(praiseRes);

					teacherVideoHolder.praiseTextView2
							.setCompoundDrawablesWithIntrinsicBounds(
									drawablePraise, null, null, null);
					teacherVideoHolder.praiseTextView2
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int position = (childPosition - 1) * 3 + 1;
									teacherDetailActivity.videoPraise(
											teacherVideoInfo.VideoID, position);
								}
							});

					teacherVideoHolder.playBtn2
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();

									intent.setClass(teacherDetailActivity,
											VideoPlayingActivity.class);

									intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("isHW", false);
									intent.setData(Uri.parse(teacherVideoInfo.VideoPath));
									teacherDetailActivity
											.startActivity(intent);

									teacherDetailActivity
											.sendLog(teacherVideoInfo.VideoID);
								}
							});
				} else {
					teacherVideoHolder.videoLayout2
							.setVisibility(LinearLayout.INVISIBLE);
				}

				// Third slot of the row: same binding, using list offset +2.
				if ((childPosition - 1) * 3 + 2 < teacherVideoInfos.size()) {
					final TeacherVideoInfo teacherVideoInfo = teacherVideoInfos
							.get((childPosition - 1) * 3 + 2);
					bitmapLoader.displayImage(teacherVideoInfo.VideoImage,
							teacherVideoHolder.videoBgView3);
					teacherVideoHolder.browseTextView3
							.setText(teacherVideoInfo.TotalPV);
					teacherVideoHolder.praiseTextView3
							.setText(teacherVideoInfo.TotalLike);
					teacherVideoHolder.nameTextView3
							.setText(teacherVideoInfo.VideoSummary);

					int praiseRes = R.mipmap.teacher_video_praise_off;

					if (teacherVideoInfo.IsLike.equals("true")) {
						praiseRes = R.mipmap.teacher_video_praise_off;
					} else {
						praiseRes = R.mipmap.teacher_video_praise_on;
					}

					Drawable drawablePraise = teacherDetailActivity
							.getResources().getDrawable(praiseRes);

					teacherVideoHolder.praiseTextView3
							.setCompoundDrawablesWithIntrinsicBounds(
									drawablePraise, null, null, null);
					teacherVideoHolder.praiseTextView3
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									int position = (childPosition - 1) * 3 + 2;
									teacherDetailActivity.videoPraise(
											teacherVideoInfo.VideoID, position);
								}
							});

					teacherVideoHolder.playBtn3
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(teacherDetailActivity,
											VideoPlayingActivity.class);

									intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									intent.putExtra("isHW", false);
									intent.setData(Uri.parse(teacherVideoInfo.VideoPath));
									teacherDetailActivity
											.startActivity(intent);

									teacherDetailActivity
											.sendLog(teacherVideoInfo.VideoID);
								}
							});
				} else {
					teacherVideoHolder.videoLayout3
							.setVisibility(LinearLayout.INVISIBLE);
				}

			}
		} else if (group_tab == STUDENT_ESTIMATE) {

			// A null or empty comment list makes getChildrenCount report 1, so the single child is
			// this placeholder.
			if (studentCommentInfos == null || studentCommentInfos.size() == 0) {
				convertView = inflater.inflate(
						R.layout.view_item_teacher_detail_comment_null_child,
						null);

			} else {
				convertView = inflater.inflate(
						R.layout.view_item_teacher_detail_comment_child, null);
				TeacherCommentHolder teacherCommentHolder = new TeacherCommentHolder(
						convertView);

				// Comments are indexed directly by childPosition because this tab has no leading
				// row.
				StudentCommentInfo studentCommentInfo = studentCommentInfos
						.get(childPosition);

				// CreateTime is epoch millis held as a string and is read in the device time zone.
				// MONTH is shifted by one because Calendar months start at 0.
				String time = studentCommentInfo.getCreateTime();

				Calendar calendar = Calendar.getInstance();

				calendar.setTimeInMillis(Long.parseLong(time));

				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);

				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);

				Calendar nowCalendar = Calendar.getInstance();
				int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
				int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
				int nowYear = nowCalendar.get(Calendar.YEAR);

				String timeString = "";

				// There are three formats. Earlier years show year, month and day. Today shows
				// zero-padded hour and minute, so 9:05 becomes "09时05分". Any other day in this
				// year or a later one shows month and day only.
				if (year < nowYear) {
					timeString = year + "年" + month + "月" + day + "日";
					teacherCommentHolder.dateTextView.setText(timeString);
				} else {
					if (year == nowYear && month == nowMonth && day == nowDay) {
						timeString = minuteString(hour) + "时"
								+ minuteString(minute) + "分";
						teacherCommentHolder.dateTextView.setText(timeString);
					} else {
						timeString = month + "月" + day + "日";
						teacherCommentHolder.dateTextView.setText(timeString);
					}
				}

				commentBitmapLoader.displayImage(
						studentCommentInfo.getStudentAvatar(),
						teacherCommentHolder.headIconImageView);
				teacherCommentHolder.nameTextView.setText(studentCommentInfo
						.getStudentName());
				teacherCommentHolder.commentTextView
						.setText(studentCommentInfo.getCommentText());

			}
		}
		return convertView;
	}

	/**
	 * Pads values below 10 with a leading zero, so 7 gives "07" and 12 gives "12". It is used for
	 * hours as well as minutes.
	 */
	private String minuteString(int time) {
		String showString = "";

		if (time <= 9) {
			showString = "0" + time;
		} else {
			showString = time + "";
		}
		return showString;
	}

	/**
	 * View lookups for one course row. getChildView toggles blankLayout so it shows only on the
	 * last row.
	 */
	class TeacherCourseDetailInfo {
		private TextView timeTextView;
		private TextView studentTextView;

		RelativeLayout blankLayout;

		public TeacherCourseDetailInfo(View view) {
			timeTextView = (TextView) view.findViewById(R.id.time_txt);
			studentTextView = (TextView) view.findViewById(R.id.stu_txt);

			blankLayout = (RelativeLayout) view.findViewById(R.id.blank_layout);
		}
	}

	class TeacherCommentHolder {
		ImageView headIconImageView;

		TextView nameTextView;
		TextView commentTextView;
		TextView dateTextView;

		public TeacherCommentHolder(View view) {
			headIconImageView = (ImageView) view
					.findViewById(R.id.head_icon_view);

			nameTextView = (TextView) view.findViewById(R.id.name_txt);
			commentTextView = (TextView) view.findViewById(R.id.comment_txt);
			dateTextView = (TextView) view.findViewById(R.id.date_txt);
		}
	}

	/**
	 * Finds the info row's views and binds pianoMapInfo in the constructor itself. It calls equals
	 * on District, TeachWay and Remark and reads ImageList.size(), so those must be non-null when
	 * the row is built.
	 */
	class TeacherInfoHolder {
		TextView areaTextView;
		TextView objectTextView;
		TextView addressTextView;
		ImageView mapView;
		TextView wayTextView;
		ImageView proofView1;
		ImageView proofView2;
		ImageView proofView3;
		ImageView proofView4;
		TextView introduceTextView;
		LinearLayout introduceLayout;
		LinearLayout proofLayout;

		public TeacherInfoHolder(View view) {
			areaTextView = (TextView) view.findViewById(R.id.area_txt);
			objectTextView = (TextView) view.findViewById(R.id.object_txt);
			addressTextView = (TextView) view.findViewById(R.id.address_txt);
			mapView = (ImageView) view.findViewById(R.id.gotomap_view);
			wayTextView = (TextView) view.findViewById(R.id.way_txt);
			proofView1 = (ImageView) view.findViewById(R.id.proof_view1);
			proofView2 = (ImageView) view.findViewById(R.id.proof_view2);
			proofView3 = (ImageView) view.findViewById(R.id.proof_view3);
			proofView4 = (ImageView) view.findViewById(R.id.proof_view4);
			introduceTextView = (TextView) view
					.findViewById(R.id.introduce_txt);
			introduceLayout = (LinearLayout) view
					.findViewById(R.id.introduce_layout);
			proofLayout = (LinearLayout) view.findViewById(R.id.proof_layout);

			// An empty District hides the area text instead of showing a blank label.
			if (pianoMapInfo.District.equals("")) {
				areaTextView.setVisibility(View.GONE);
			} else {
				areaTextView.setText(pianoMapInfo.District);
				areaTextView.setVisibility(View.VISIBLE);
			}

			objectTextView.setText(pianoMapInfo.TeachObject);
			addressTextView.setText(pianoMapInfo.Address);

			if (pianoMapInfo.TeachWay.equals("")) {
				wayTextView.setVisibility(View.GONE);
			} else {
				wayTextView.setVisibility(View.GONE);
				wayTextView.setText(pianoMapInfo.TeachWay);
			}

			// An empty Remark hides the whole introduction block, not just its text.
			if (pianoMapInfo.Remark.equals("")) {
				introduceLayout.setVisibility(View.GONE);
			} else {
				introduceLayout.setVisibility(View.VISIBLE);
				introduceTextView.setText(pianoMapInfo.Remark);
			}

			// One listener is shared by the four proof images. Each image's integer_tag holds its
			// slot index, so the dialog opens ImageList at the tapped image.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {

					teacherDetailActivity
							.showBigImageDialog(pianoMapInfo.ImageList,
									(Integer) v.getTag(R.id.integer_tag));

				}
			};

			proofView1.setTag(R.id.integer_tag, 0);
			proofView1.setOnClickListener(listener);

			proofView2.setTag(R.id.integer_tag, 1);
			proofView2.setOnClickListener(listener);

			proofView3.setTag(R.id.integer_tag, 2);
			proofView3.setOnClickListener(listener);

			proofView4.setTag(R.id.integer_tag, 3);
			proofView4.setOnClickListener(listener);

			// Images fill the slots in list order, and unused slots are set INVISIBLE. With more
			// than four images only the first four appear, and an empty list hides proofLayout
			// altogether.
			int count = pianoMapInfo.ImageList.size();

			if (count == 0) {
				proofLayout.setVisibility(View.GONE);
			} else {
				proofLayout.setVisibility(View.VISIBLE);
				if (count == 1) {
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(0), proofView1);
					proofView2.setVisibility(View.INVISIBLE);
					proofView3.setVisibility(View.INVISIBLE);
					proofView4.setVisibility(View.INVISIBLE);
				} else if (count == 2) {
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(0), proofView1);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(1), proofView2);
					proofView3.setVisibility(View.INVISIBLE);
					proofView4.setVisibility(View.INVISIBLE);
				} else if (count == 3) {
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(0), proofView1);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(1), proofView2);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(2), proofView3);
					proofView4.setVisibility(View.INVISIBLE);
				} else if (count >= 4) {
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(0), proofView1);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(1), proofView2);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(2), proofView3);
					mProofBitmapLoader.displayImage(pianoMapInfo.ImageList
							.get(3), proofView4);
				}
			}
		}
	}

	/**
	 * Holds the three side-by-side slots of one video row. Suffixes 1 to 3 match the list offsets
	 * 0 to 2 used in getChildView.
	 */
	class TeacherVideoHolder {
		ImageView videoBgView1;
		ImageButton playBtn1;
		TextView nameTextView1;
		TextView browseTextView1;
		TextView praiseTextView1;
		RelativeLayout videoLayout1;

		ImageView videoBgView2;
		ImageButton playBtn2;
		TextView nameTextView2;
		TextView browseTextView2;
		TextView praiseTextView2;
		RelativeLayout videoLayout2;

		ImageView videoBgView3;
		ImageButton playBtn3;
		TextView nameTextView3;
		TextView browseTextView3;
		TextView praiseTextView3;
		RelativeLayout videoLayout3;

		public TeacherVideoHolder(View view) {
			videoBgView1 = (ImageView) view.findViewById(R.id.video_bg_view1);
			playBtn1 = (ImageButton) view.findViewById(R.id.play_btn1);
			browseTextView1 = (TextView) view.findViewById(R.id.browse_txt1);
			praiseTextView1 = (TextView) view.findViewById(R.id.praise_txt1);
			nameTextView1 = (TextView) view.findViewById(R.id.video_name_txt1);
			videoLayout1 = (RelativeLayout) view
					.findViewById(R.id.video_layout1);

			videoBgView2 = (ImageView) view.findViewById(R.id.video_bg_view2);
			playBtn2 = (ImageButton) view.findViewById(R.id.play_btn2);
			browseTextView2 = (TextView) view.findViewById(R.id.browse_txt2);
			praiseTextView2 = (TextView) view.findViewById(R.id.praise_txt2);
			nameTextView2 = (TextView) view.findViewById(R.id.video_name_txt2);
			videoLayout2 = (RelativeLayout) view
					.findViewById(R.id.video_layout2);

			videoBgView3 = (ImageView) view.findViewById(R.id.video_bg_view3);
			playBtn3 = (ImageButton) view.findViewById(R.id.play_btn3);
			browseTextView3 = (TextView) view.findViewById(R.id.browse_txt3);
			praiseTextView3 = (TextView) view.findViewById(R.id.praise_txt3);
			nameTextView3 = (TextView) view.findViewById(R.id.video_name_txt3);
			videoLayout3 = (RelativeLayout) view
					.findViewById(R.id.video_layout3);
		}
	}

	/**
	 * Group 0, the header card, never has children. Group 1's count depends on group_tab and must
	 * match the positions getChildView expects for that tab.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (groupPosition == 0) {
			count = 0;
		} else {
			if (group_tab == TEACHER_COURSE) {
				// Counts one calendar row plus one per course. For example, 3 courses give 4
				// children, while 0 courses give 1, which is raised to 2 to hold the calendar and
				// the placeholder.
				count = courseDetailList.size() + 1;
				if (count == 1) {
					count = 2;
				}
			} else if (group_tab == TEACHER_INFO) {
				if (teacherVideoInfos == null) {
					count = 0;
				} else {
					// info row plus one row per three videos
					int size = teacherVideoInfos.size();
					// Integer division rounds up here: 7 videos give (7+2)/3 = 3 video rows, so 4
					// children in all. An empty list gives only the info row, and a null list
					// gives no children at all.
					count = (size + 2) / 3 + 1;
				}
			} else if (group_tab == STUDENT_ESTIMATE) {
				if (studentCommentInfos != null) {
					count = studentCommentInfos.size();
				}

				// An empty or null comment list still yields one child, the placeholder row.
				if (count == 0) {
					count = count + 1;
				}
			}
		}

		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// There are always two groups: the header card at 0 and the tab strip at 1. getGroupView
		// returns convertView unchanged for any other position.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// The header holder is built and tagged only when a new view is inflated. A recycled view
		// keeps the values bound when it was created.
		if (groupPosition == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.view_item_teacher_detail_group1, null);
				TeacherDetailHolder teacherDetailHolder = new TeacherDetailHolder(
						convertView);

				convertView.setTag(teacherDetailHolder);
			} else {
				TeacherDetailHolder teacherDetailHolder = (TeacherDetailHolder) convertView
						.getTag();
			}
		} else if (groupPosition == 1) {
			HeadTeacherDetailGroupView groupView;
			// Builds the tab strip with this adapter as its click listener. On every bind, it
			// marks the underline for the activity's current index plus one.
			if (convertView == null) {
				groupView = HeadTeacherDetailGroupView_
						.build(teacherDetailActivity, this);
				convertView = groupView;
			} else {
				groupView = (HeadTeacherDetailGroupView) convertView;
			}

			groupView.checkTabUnderLine(teacherDetailActivity
					.getCurrIndex() + 1);
		} else {
		}

		return convertView;
	}

	/**
	 * Forwards a tab index to the tab strip passed to the constructor, and does nothing when that
	 * was null.
	 */
	@Override
	public void click(Integer index) {
		if (headTeacherDetailGroupView != null) {
			headTeacherDetailGroupView.indexClick(index);
		}
	}

	/**
	 * Header card views, all bound in the constructor from pianoMapInfo. Binding is skipped when
	 * pianoMapInfo is null, except for the cover click listener, which reads pianoMapInfo.Cover at
	 * tap time.
	 */
	class TeacherDetailHolder {
		ImageView mHeadImage;
		ImageView genderView;
		TextView nameTextView;

		ImageView authImageView;

		TextView ageTextView;
		TextView experTextView;
		TextView graduateTextView;
		TextView priceTextView;
		TextView locTextView;
		TextView classTimeTextView;
		TextView stuNumTextView;

		public TeacherDetailHolder(View view) {
			mHeadImage = (ImageView) view.findViewById(R.id.mapCover);
			genderView = (ImageView) view.findViewById(R.id.gender_icon_view);
			nameTextView = (TextView) view.findViewById(R.id.teacher_name_txt);
			authImageView = (ImageView) view.findViewById(R.id.auth_icon_view);
			ageTextView = (TextView) view.findViewById(R.id.age_txt);
			experTextView = (TextView) view.findViewById(R.id.exper_txt);
			graduateTextView = (TextView) view.findViewById(R.id.graduate_txt);
			priceTextView = (TextView) view.findViewById(R.id.price_txt);
			locTextView = (TextView) view.findViewById(R.id.loc_txt);
			classTimeTextView = (TextView) view
					.findViewById(R.id.class_time_txt);
			stuNumTextView = (TextView) view.findViewById(R.id.stu_num_txt);

			mHeadImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					teacherDetailActivity
							.showBigImageDialog(pianoMapInfo.Cover);
				}
			});

			if (pianoMapInfo != null) {
				int start;
				int end;

				mBitmapLoader.displayImage(pianoMapInfo.Cover, mHeadImage);
				// Gender is a string flag: exactly "false" picks the female icon, and any other
				// value picks the male one.
				if (pianoMapInfo.Gender.equals("false")) {
					genderView.setImageResource(R.mipmap.female_icon);
				} else {
					genderView.setImageResource(R.mipmap.male_icon);
				}
				nameTextView.setText(pianoMapInfo.Name);
				if (pianoMapInfo.IsAuth) {
					authImageView.setVisibility(View.VISIBLE);
				} else {
					authImageView.setVisibility(View.INVISIBLE);
				}
				ageTextView.setText(pianoMapInfo.Age + "岁");
				experTextView.setText(pianoMapInfo.Experience + "年授课经验");
				if (pianoMapInfo.GraduatedFrom.equals("")) {
					graduateTextView.setText("毕业学校：暂无");
				} else {
					graduateTextView.setText("毕业学校："
							+ pianoMapInfo.GraduatedFrom);
				}
				priceTextView.setText("授课价格：" + pianoMapInfo.MinPrice + "-"
						+ pianoMapInfo.MaxPrice + "  元/课");

				// A distance of exactly "0" makes the location text INVISIBLE, so it keeps its
				// space in the layout.
				if (pianoMapInfo.distance.equals("0")) {
					locTextView.setVisibility(View.INVISIBLE);
				} else {
					locTextView.setVisibility(View.VISIBLE);
					locTextView.setText(pianoMapInfo.distance);
				}

				// start serves both spans below because the two prefixes are each three characters
				// long. Each span colors the value after its prefix, and a "-1" from pianoMapInfo
				// is shown as 0.
				start = "课时：".length();

				if (pianoMapInfo.class_call.equals("-1")) {
					end = ("课时：0").length();
					String msg = "课时：0";
					SpannableString spannableString = new SpannableString(msg);
					spannableString.setSpan(new ForegroundColorSpan(
									teacherDetailActivity.getResources().getColor(
											R.color.main_gray)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					classTimeTextView.setText(spannableString);
				} else {
					end = ("课时：" + pianoMapInfo.class_call).length();
					String msg = "课时：" + pianoMapInfo.class_call;
					SpannableString spannableString = new SpannableString(msg);
					spannableString.setSpan(new ForegroundColorSpan(
									teacherDetailActivity.getResources().getColor(
											R.color.main_gray)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					classTimeTextView.setText(spannableString);
				}

				if (pianoMapInfo.stu_num.equals("-1")) {
					end = ("学生：0").length();
					String msg = "学生：0";
					SpannableString spannableString = new SpannableString(msg);
					spannableString.setSpan(new ForegroundColorSpan(
									teacherDetailActivity.getResources().getColor(
											R.color.main_gray)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stuNumTextView.setText(spannableString);
				} else {
					end = ("学生：" + pianoMapInfo.stu_num).length();
					String msg = "学生：" + pianoMapInfo.stu_num;
					SpannableString spannableString = new SpannableString(msg);
					spannableString.setSpan(new ForegroundColorSpan(
									teacherDetailActivity.getResources().getColor(
											R.color.main_gray)), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					stuNumTextView.setText(msg);
					stuNumTextView.setText(spannableString);
				}
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns 2 for the last child of group 1, 0 for a collapsed group's own row (childPosition
	 * -1), and 1 otherwise. The child count is recomputed on each call, so it follows the current
	 * tab. When group 1 has no children, childCount - 1 is -1, so its group row also returns 2.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1 && groupPosition != 0) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		if (listView != null) {
		}
	}

	/**
	 * Stored per group in groupStatusMap; a repeated call for the same group overwrites the
	 * earlier status.
	 */
	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Groups that were never stored read as 0.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}
}
