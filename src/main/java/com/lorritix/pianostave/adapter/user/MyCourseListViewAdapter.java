/*
 * Renders one day's course entries in a list, choosing per row between a compact layout (state
 * "101") and a detailed one whose contents depend on whether the stored role is a teacher or a
 * student. A fresh layout is inflated on every getView call, so no visibility or listener set for
 * an earlier row carries over. Every row's phone icon opens the dialer with that entry's number.
 * After a course's end time has passed, the confirm button forwards the entry's name and course ID
 * to the ItemOnClick passed to the constructor.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.DayOfCalendarDataInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.ToastUtil;
import com.lorritix.pianostave.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseListViewAdapter extends BaseAdapter{
	private Context mContext;
	private ItemOnClick itemOnClick;
	/**
	 * Rows shared with every click listener; listeners look entries up by position when clicked,
	 * so replacing the list through setData changes which entry a later click resolves to.
	 */
	private List<DayOfCalendarDataInfo> calendarDataInfos;
	List<String> list = new ArrayList<String>();
	/**
	 * itemOnClick may be null; ItemClick checks for that before forwarding a click.
	 */
	public MyCourseListViewAdapter(Context mContext,List<DayOfCalendarDataInfo> calendarDataInfos,ItemOnClick itemOnClick) {
		this.mContext = mContext;
		this.calendarDataInfos = calendarDataInfos;
		this.itemOnClick=itemOnClick;
	}

	@Override
	public int getCount() {
		return calendarDataInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return calendarDataInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids do not stay attached to an entry after setData
		// replaces the rows.
		return position;
	}

	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the list redraws only
	 * once the caller asks it to.
	 */
	public void setData(List calendarDataInfos) {
		this.calendarDataInfos = calendarDataInfos;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Entries with state "101" take the compact layout; any other state goes to the detailed
		// branch below.
		if(calendarDataInfos.get(position).getState().equals("101")){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourselistview1_item, null);
			TextView month=ViewHolder.get(convertView, R.id.month);
			TextView name =ViewHolder.get(convertView, R.id.name);
			TextView time =ViewHolder.get(convertView, R.id.time);
			TextView day=ViewHolder.get(convertView, R.id.day);
			ImageView gototelephone=ViewHolder.get(convertView, R.id.gototelephone);
			// Start and end times are stored as strings of epoch milliseconds; a non-numeric value
			// throws NumberFormatException while the row is being drawn.
			month.setText(MyDateTime.getDateMonthAndDay(Long.parseLong(calendarDataInfos.get(position).getStartTime())));
			day.setText(MyDateTime.getSpecialTimeNoYear(Long.parseLong(calendarDataInfos.get(position).getStartTime())));
			name.setText(calendarDataInfos.get(position).getAddress());
			time.setText(MyDateTime.getTimeOfHM(Long.parseLong( calendarDataInfos.get(position).getStartTime())) + " - " + MyDateTime.getTimeOfHM(Long.parseLong( calendarDataInfos.get(position).getEndTime())));
			gototelephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The analytics event is sent before the phone-type check, so it is recorded
					// even on devices that cannot dial.
					MobclickAgent.onEvent(mContext, "callTeacher", "isTeacher  "+AppSharePreference.getIsTeacher());
					TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
					if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
						ToastUtil.showShortToast("您的设备不支持拨号");
					}else{
						// ACTION_DIAL only opens the dialer with the number filled in, so no call
						// permission is needed.
						Uri uri = Uri.parse("tel:" + calendarDataInfos.get(position).getPhoneNo());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						mContext.startActivity(intent);
					}
				}
			});
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycourselistview_item, null);
			LinearLayout teacherPromptLayout=ViewHolder.get(convertView, R.id.teacherPromptLayout);//提示
			LinearLayout promptLayout=ViewHolder.get(convertView, R.id.promptLayout);//提示
			RelativeLayout dateLayout=ViewHolder.get(convertView, R.id.dateLayout);//日期布局
			LinearLayout typeLinearLayout1=ViewHolder.get(convertView, R.id.typeLinearLayout1);//第一个布局
			LinearLayout typeLinearLayout2=ViewHolder.get(convertView, R.id.typeLinearLayout2);//第二个布局
			RelativeLayout addressLayout=ViewHolder.get(convertView, R.id.addressLayout);//地址布局
			RelativeLayout allCourseLayout=ViewHolder.get(convertView, R.id.allCourseLayout);
			RelativeLayout lastCourseLayout=ViewHolder.get(convertView, R.id.lastCourseLayout);
			ImageView gototelephone=ViewHolder.get(convertView, R.id.gototelephone);
			Button makesurecourseImageView=ViewHolder.get(convertView, R.id.makesurecourse);
			// The position is kept as a tag so the single ItemClick class can find which entry was
			// tapped.
			makesurecourseImageView.setTag(position);
			Button finishcourseImageView=ViewHolder.get(convertView, R.id.finishcourse);
			TextView allCourseCount=ViewHolder.get(convertView, R.id.allCourseCount);
			TextView isFinish=ViewHolder.get(convertView, R.id.isFinish);
			TextView oject=ViewHolder.get(convertView, R.id.oject);
			TextView address=ViewHolder.get(convertView, R.id.address);
			TextView type=ViewHolder.get(convertView, R.id.type);
			TextView name =ViewHolder.get(convertView, R.id.name);
			TextView time =ViewHolder.get(convertView, R.id.time);
			TextView month=ViewHolder.get(convertView, R.id.month);
			TextView day=ViewHolder.get(convertView, R.id.day);
			TextView totle=ViewHolder.get(convertView, R.id.totle);
			TextView remander=ViewHolder.get(convertView, R.id.remander);
			TextView addressType=ViewHolder.get(convertView, R.id.addressType);
			// Only the first row keeps the date header and prompt, so they appear once above the
			// list.
			if(position>0){
				dateLayout.setVisibility(View.GONE);
				promptLayout.setVisibility(View.GONE);
			}
			// State "3" switches to the second layout and, for teachers, shows the teacher prompt;
			// no time or date text is filled in for these rows.
			if(  calendarDataInfos.get(position).getState()!=null &&calendarDataInfos.get(position).getState().equals("3")){
				typeLinearLayout1.setVisibility(View.GONE);
				typeLinearLayout2.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(AppSharePreference.getIsTeacher())){
					String  isTeacher=AppSharePreference.getIsTeacher();
					if(isTeacher.equals("true")){
						teacherPromptLayout.setVisibility(View.VISIBLE);
					}
				}
			}else{
				typeLinearLayout2.setVisibility(View.GONE);
				typeLinearLayout1.setVisibility(View.VISIBLE);
				long startTime=Long.parseLong( calendarDataInfos.get(position).getStartTime());
				long endTime=Long.parseLong( calendarDataInfos.get(position).getEndTime());
				time.setText(MyDateTime.getDateTimeHourSecond(startTime)+"-"+MyDateTime.getDateTimeHourSecond(endTime));
				Calendar c=Calendar. getInstance();
				c.setTimeInMillis(startTime);
				// Calendar months count from zero, hence the +1: a start time in March gives MONTH
				// 2 and the text "3月".
				month.setText((c.get(Calendar. MONTH)+1)+"月"+c.get(Calendar. DAY_OF_MONTH)+"日");
				day.setText(MyDateTime.getWeekDay(c.getTime()));
				// The confirm click is wired only after the course's end time has passed; before
				// that, tapping the button does nothing.
				if(System.currentTimeMillis()>endTime){
					makesurecourseImageView.setOnClickListener(new ItemClick());
				}
				// A stored role of "true" means teacher and any other non-null value means
				// student; a null role leaves the layout's default visibilities and texts in
				// place.
				if(AppSharePreference.getIsTeacher()!=null){
					String  isTeacher=AppSharePreference.getIsTeacher();
					if(isTeacher.equals("true")){
						//如果是老师
						allCourseCount.setVisibility(View.VISIBLE);
						addressLayout.setVisibility(View.GONE);
						//我的课程界面 老师没有确定上门的按钮
						makesurecourseImageView.setVisibility(View.INVISIBLE);
						allCourseLayout.setVisibility(View.VISIBLE);
						lastCourseLayout.setVisibility(View.VISIBLE);
						// The teacher prompt goes only on the first row.
						if(position==0){
							teacherPromptLayout.setVisibility(View.VISIBLE);
						}
						// Only teachWay "2" shows the address row and hides the finish button; "3"
						// and other values change only the label.
						if(calendarDataInfos.get(position).getTeachWay().equals("2")){
							type.setText("老师上门");
							addressLayout.setVisibility(View.VISIBLE);
							finishcourseImageView.setVisibility(View.GONE);
							address.setText(calendarDataInfos.get(position).getAddress());
						}else if(calendarDataInfos.get(position).getTeachWay().equals("3")){
							type.setText("学生上门");
						}else{
							type.setText("协商上门");
						}
						time.setTextColor(mContext.getResources().getColor(R.color.jacinth));
						if(calendarDataInfos.get(position).getStatus().equals("1")){
							isFinish.setText("已完成");
						}else{
							isFinish.setText("未完成");
						}
						oject.setText("授课学生");
						addressType.setText("学生地址");
						address.setText(calendarDataInfos.get(position).getAddress());
						makesurecourseImageView.setVisibility(View.INVISIBLE);
						totle.setText(calendarDataInfos.get(position).getTotalCourse()+"节");
						remander.setText(calendarDataInfos.get(position).getRemainderCourse()+"节");
						name.setText(calendarDataInfos.get(position).getName());
						// The count is the size of the whole list, so four entries give "本日已安排4节课"
						// whatever the states of those entries.
						allCourseCount.setText("（本日已安排"+calendarDataInfos.size()+"节课）");
					}else{
						//如果是学生
						allCourseLayout.setVisibility(View.GONE);
						lastCourseLayout.setVisibility(View.GONE);
						addressLayout.setVisibility(View.VISIBLE);
						makesurecourseImageView.setVisibility(View.INVISIBLE);
						isFinish.setVisibility(View.GONE);
						teacherPromptLayout.setVisibility(View.GONE);
						allCourseCount.setVisibility(View.GONE);
						time.setTextColor(mContext.getResources().getColor(R.color.main_gray));
						oject.setText("授课老师");
						if(calendarDataInfos.get(position).getTeachWay().equals("2")){
							type.setText("老师上门");
						}else if(calendarDataInfos.get(position).getTeachWay().equals("3")){
							type.setText("学生上门");
						}else{
							type.setText("协商上门");
							addressLayout.setVisibility(View.GONE);
						}
						address.setText(calendarDataInfos.get(position).getAddress());
						name.setText(calendarDataInfos.get(position).getName());
						// A status of "0" shows the confirm button. A status of "1" keeps the
						// address row but hides the button, and other values leave the button
						// hidden from the earlier step.
						if(calendarDataInfos.get(position).getStatus().equals("0")){
							addressLayout.setVisibility(View.VISIBLE);
							finishcourseImageView.setVisibility(View.GONE);
							makesurecourseImageView.setVisibility(View.VISIBLE);
							// The button image follows the end time: once it has passed, the
							// makesurecourse image is shown; before that, the finishcourse image.
							if(System.currentTimeMillis()>endTime){
								//上完课学生点击完成
								makesurecourseImageView.setBackgroundResource(R.mipmap.makesurecourse);
							}else{
								//未上完课学生点击确定
								makesurecourseImageView.setBackgroundResource(R.mipmap.finishcourse);
							}
						}else if(calendarDataInfos.get(position).getStatus().equals("1")){
							addressLayout.setVisibility(View.VISIBLE);
							makesurecourseImageView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
			gototelephone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(mContext, "callTeacher", "isTeacher  "+AppSharePreference.getIsTeacher());
					TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
					if(tm.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
						ToastUtil.showShortToast("您的设备不支持拨号");
					}else{
						Uri uri = Uri.parse("tel:" + calendarDataInfos.get(position).getPhoneNo());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						mContext.startActivity(intent);
					}
				}
			});
			// setPadding takes pixels, so the gap below detailed rows is 27 px regardless of
			// screen density.
			convertView.setPadding(0, 0, 0, 27);
		}
		return convertView;
	}
	
	public interface ItemOnClick{
		public void ItemonClick(String type,String courseId);
	}
	
	/**
	 * Forwards a confirm tap to itemOnClick with the tapped entry's name and course ID, finding
	 * the entry through the position tag.
	 */
	class ItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(itemOnClick!=null){
				// The tag is the boxed Integer set in getView; the entry is read from the current
				// list, so it must still hold that position.
				itemOnClick.ItemonClick(calendarDataInfos.get((int)v.getTag()).getName(),calendarDataInfos.get((int)v.getTag()).getCourseID());
			}
		}
	}
}
