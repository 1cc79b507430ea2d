package com.lorritix.pianostave.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.CalendarCourseInfo;
import com.lorritix.pianostave.calendar.NumberHelper;
import com.lorritix.pianostave.interfaces.CalendarLeftTouch;
import com.lorritix.pianostave.interfaces.CalendarRightTouch;
import com.lorritix.pianostave.interfaces.SingleCalendarTouch;
import com.lorritix.pianostave.utils.MyDateTime;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Month calendar: a bar with the month and previous/next buttons, a week header starting on
 * Monday and a grid of the month's days. Days that have an entry in the data map (keyed by
 * MyDateTime.getDate) are marked, and the selected day is highlighted. Tapping a day selects it
 * and calls the single-touch listener; the side buttons change the month and call the left or
 * right listener.
 */
public class MyCalendarFrameLayout extends FrameLayout {

	private Context context;
	
	private LinearLayout rootLayout;
	
	private LinearLayout weekHeader;
	
	private Button leftTodayButton;
	
	private Button rightTodayButton;
	
	private GridView currentGrid;
	
	private DayAdapter currentAdapter;

	/** First day of the month shown. */
	public Calendar calStartDate = Calendar.getInstance();
	/** The selected day. */
	public Calendar calSelected = Calendar.getInstance();
	/** Midnight, in milliseconds, of the day tapped last; 0 until a day is tapped. */
	public long position = 0;
	
	private Button todayButton = null;
	private HashMap<String, CalendarCourseInfo> dataMap = new HashMap<String, CalendarCourseInfo>();
	
	private SingleCalendarTouch singleTouchListener;
	private CalendarRightTouch rightTouchListener;
	private CalendarLeftTouch leftTouchListener;
	
	public void setSingleCalendarTouch(SingleCalendarTouch listener){
		this.singleTouchListener = listener;
	}
	
	public void setCalendarRightTouch(CalendarRightTouch listener){
		this.rightTouchListener = listener;
	}
	
	public void setCalendarLeftTouch(CalendarLeftTouch listener){
		this.leftTouchListener = listener;
	}
	
	/**
	 * context must be set before buildContentView, which creates every child view with it.
	 */
	private void init(){
		context = this.getContext();
		addView(buildContentView());
		
		this.setBackgroundColor(getResources().getColor(R.color.white));
	}
	
	public MyCalendarFrameLayout(Context context) {
		super(context);
		init();
	}

	public MyCalendarFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Shows the days of the map as marked and selects c.
	 */
	public void setHasMap(HashMap<String, CalendarCourseInfo> dataMaps, Calendar c){
		dataMap = dataMaps; calSelected = c;
		currentAdapter.notifyDataSetChanged();
	}
	
	private View buildContentView() {
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout topTodayView = (LinearLayout) inflater.inflate(R.layout.mycalendar_topbuttom, rootLayout, false);
		bindTodayButtons(topTodayView);
		rootLayout.addView(topTodayView);

		weekHeader = (LinearLayout) inflater.inflate(R.layout.week_item, rootLayout, false);
		rootLayout.addView(weekHeader);
		// One-pixel divider under the week header.
		TextView textView = new TextView(context);
		textView.setBackgroundColor(getResources().getColor(R.color.thin_gray2));
		rootLayout.addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

		currentGrid = new GridView(context);
		currentGrid.setNumColumns(7);
		currentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		currentAdapter = new DayAdapter();
		currentGrid.setAdapter(currentAdapter);
		currentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Calendar day = currentAdapter.getItem(pos);
				if (day == null) {
					return;
				}
				calSelected = day;
				position = day.getTimeInMillis();
				currentAdapter.notifyDataSetChanged();
				if (singleTouchListener != null) {
					singleTouchListener.singleCalendarTouch();
				}
			}
		});
		rootLayout.addView(currentGrid);
		return rootLayout;
	}
	
	private void bindTodayButtons(LinearLayout topTodayView) {
		todayButton = (Button)topTodayView.findViewById(R.id.btnToday);
		leftTodayButton = (Button)topTodayView.findViewById(R.id.leftToday);
		rightTodayButton = (Button)topTodayView.findViewById(R.id.rightToday);
		// listen for clicks on previous month
		leftTodayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calStartDate.add(Calendar.MONTH, -1);
				UpdateStartDateForMonth();
				if (leftTouchListener != null) {
					leftTouchListener.calendarLeftTouch();
				}
			}
		});
		rightTodayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calStartDate.add(Calendar.MONTH, 1);
				UpdateStartDateForMonth();
				if (rightTouchListener != null) {
					rightTouchListener.calendarRightTouch();
				}
			}
		});
	}
	
	/**
	 * Moves calStartDate to midnight of the first day of its month and shows that month.
	 */
	public void UpdateStartDateForMonth(){
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);
		
		// MONTH is zero-based, hence the +1; March shows as "03".
		String sDate = calStartDate.get(Calendar.YEAR) + "年"
				+ NumberHelper.LeftPad_Tow_Zero(calStartDate.get(Calendar.MONTH) + 1) + "月";
		todayButton.setText(sDate);
		currentAdapter.notifyDataSetChanged();
	}

	/**
	 * MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits; MAX_VALUE
	 * >> 2 is the largest that fits. With AT_MOST and this size, the view takes its full content
	 * height, e.g. inside a scrolling parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Cells of the month in calStartDate: empty cells up to its first weekday (weeks start on
	 * Monday), then one cell per day.
	 */
	private class DayAdapter extends BaseAdapter {

		private int leadingDays() {
			// DAY_OF_WEEK is 1 for Sunday, so Monday gives 0 and Sunday 6.
			return (calStartDate.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		}

		@Override
		public int getCount() {
			return leadingDays() + calStartDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		@Override
		public Calendar getItem(int pos) {
			int day = pos - leadingDays();
			if (day < 0) {
				return null;
			}
			Calendar calendar = (Calendar) calStartDate.clone();
			calendar.add(Calendar.DAY_OF_MONTH, day);
			return calendar;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			TextView cell = (TextView) convertView;
			if (cell == null) {
				cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
			}
			Calendar day = getItem(pos);
			cell.setText(day == null ? "" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			boolean selected = day != null && MyDateTime.getDate(day.getTimeInMillis()).equals(MyDateTime.getDate(calSelected.getTimeInMillis()));
			boolean marked = day != null && dataMap.containsKey(MyDateTime.getDate(day.getTimeInMillis()));
			cell.setBackgroundColor(selected ? getResources().getColor(R.color.jacinth) : Color.TRANSPARENT);
			cell.setTextColor(selected ? Color.WHITE : getResources().getColor(marked ? R.color.jacinth : R.color.main_gray));
			return cell;
		}
	}
}
