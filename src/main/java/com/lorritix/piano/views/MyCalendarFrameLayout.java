package com.lorritix.piano.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorritix.pianostave.R;
import com.lorritix.piano.adapter.CalendarAdapter;
import com.lorritix.piano.calendar.CalendarGridView;
import com.lorritix.piano.calendar.CalendarMonthFormatter;
import com.lorritix.piano.listener.CalendarLeftListener;
import com.lorritix.piano.listener.CalendarRightListener;
import com.lorritix.piano.listener.CalendarSingleTouchListener;
import com.lorritix.piano.model.CalendarDayInfo;
import com.lorritix.piano.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Month calendar with three month grids in a ViewFlipper (current, next, previous). Taps on any
 * grid go to one GestureDetector, which keeps the selected day.
 */
public class MyCalendarFrameLayout extends FrameLayout implements View.OnTouchListener{

	private Context context;
	
	private RelativeLayout rootLayout;
	
	private LinearLayout weekHeader;
	
	private Button leftTodayButton;
	
	private Button rightTodayButton;
	
	private GridView currentGrid;
	private GridView nextGrid;
	private GridView previousGrid;
	
	private CalendarAdapter currentAdapter;
	private CalendarAdapter nextAdapter;
	private CalendarAdapter previousAdapter;
	
	ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	
	public long selectedMillis;
	boolean selectionFlag = false;
	
	public Calendar currentDate = Calendar.getInstance();
	public Calendar selectedDate = Calendar.getInstance();
	
	/**
	 * Static, so every instance shares and moves this same month index. It stays 0 until
	 * resetToMonthStart syncs it from currentDate.
	 */
	public static int currentMonth = 0;
	private int currentYear = 0;
	
	private Calendar todayDate = Calendar.getInstance();
	private Button todayButton = null;
	private int firstDayOfWeek = Calendar.MONDAY;
	private HashMap<String, CalendarDayInfo> dataMap = new HashMap<String, CalendarDayInfo>();
	private boolean hasSelection = false;
	
	public CalendarSingleTouchListener singleTouchListener;
	
	Animation slideLeftIn;
	Animation slideLeftOut;
	Animation slideRightIn;
	Animation slideRightOut;
	
	public void setSingleCalendarTouch(CalendarSingleTouchListener listener){
		this.singleTouchListener = listener;
	}
	
	CalendarRightListener rightTouchListener;
	public void setCalendarRightTouch(CalendarRightListener listener){
		this.rightTouchListener = listener;
	}
	
	CalendarLeftListener leftTouchListener;
	public void setCalendarLeftTouch(CalendarLeftListener listener){
		this.leftTouchListener = listener;
	}
			
	Animation.AnimationListener animationListener = new CalendarAnimationListener(this);
	
	/**
	 * context must be set before buildContentView, which creates every child view with it.
	 */
	private void init(){
		context = this.getContext();
		addView(buildContentView());
		
		this.setBackgroundColor(getResources().getColor(R.color.white));
		
		slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);
		
		gestureDetector = new GestureDetector(context, new CalendarGestureListener());
	}
	
	public MyCalendarFrameLayout(Context context) {
		super(context);
		init();
	}

	public MyCalendarFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyCalendarFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * All three adapters get the same data and selection, so a neighbouring month flipped into
	 * view matches the current one.
	 */
	public void setData(HashMap<String, CalendarDayInfo> dataMaps, Calendar c){
		dataMap = dataMaps; selectedDate =c;
		currentAdapter.setDataMap(dataMaps);
		currentAdapter.setHasSelection(hasSelection);
		currentAdapter.setSelectedDate(c);
		currentAdapter.notifyDataSetChanged();
		previousAdapter.setDataMap(dataMaps);
		previousAdapter.setHasSelection(hasSelection);
		previousAdapter.setSelectedDate(c);
		previousAdapter.notifyDataSetChanged();
		nextAdapter.setDataMap(dataMaps);
		nextAdapter.setHasSelection(hasSelection);
		nextAdapter.setSelectedDate(c);
		nextAdapter.notifyDataSetChanged();
	}
	
	/**
	 * RelativeLayout rules point at sibling ids: the top bar (77), then the week header (66) below
	 * it, then a divider (50), then the flipper (55), then the menu strip. Changing an id breaks
	 * the chain.
	 */
	private View buildContentView() {

		viewFlipper = new ViewFlipper(context);
		viewFlipper.setId(55);
		
				
		rootLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setId(88);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the root's XML layout params are dropped; todayParam
		// supplies them when the view is added.
		LinearLayout topTodayView = (LinearLayout) inflater.inflate(R.layout.mycalendar_topbuttom, null);
		bindTodayButtons(topTodayView);
		RelativeLayout.LayoutParams todayParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topTodayView.setId(77);
		rootLayout.addView(topTodayView,todayParam);
		
		// currentDate must be set here, before initGrids, because every grid month is derived from
		// it.
		currentDate = getCalendarStartDate();
		initWeekHeader();
		// One-pixel divider under the week header.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,1);
		TextView textView = new TextView(context);
		textView.setId(50);
		rlParams.addRule(RelativeLayout.BELOW,66);
		textView.setBackgroundColor(getResources().getColor(R.color.thin_gray2));
		RelativeLayout.LayoutParams dateParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		dateParam.addRule(RelativeLayout.BELOW,77);
		
		rootLayout.addView(weekHeader,dateParam);
		rootLayout.addView(textView,rlParams);
		initGrids();

		RelativeLayout.LayoutParams gParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		gParam.addRule(RelativeLayout.BELOW,50);
		rootLayout.addView(viewFlipper, gParam);
		
		LinearLayout menuLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams menuContentParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);  
		menuContentParam.addRule(RelativeLayout.BELOW,55);
		
		rootLayout.addView(menuLayout, menuContentParam);
		

		return (View) rootLayout;

	}
	
	private void bindTodayButtons(LinearLayout topTodayButton) {
		todayButton = (Button)topTodayButton.findViewById(R.id.btnToday);
		leftTodayButton = (Button)topTodayButton.findViewById(R.id.leftToday);
		rightTodayButton = (Button)topTodayButton.findViewById(R.id.rightToday);
		// listen for clicks on previous month
		leftTodayButton.setOnClickListener(new PreviousMonthClickListener(this));
		rightTodayButton.setOnClickListener(new NextMonthClickListener(this));
	}
	
	private void initWeekHeader(){
		weekHeader = inflateWeekHeader();
		weekHeader.setId(66);
	}
	
	/**
	 * Builds the three grids from copies of currentDate. The Context is cast to Activity, so this
	 * view must be created with an Activity context.
	 */
	final void initGrids() {

		Calendar currentCalendar = Calendar.getInstance();
		Calendar nextCalendar = Calendar.getInstance();
		Calendar previousCalendar = Calendar.getInstance();
		
		// Copies keep the add(MONTH) calls below from moving currentDate itself.
		previousCalendar.setTime(currentDate.getTime());
		currentCalendar.setTime(currentDate.getTime());
		nextCalendar.setTime(currentDate.getTime());

		previousGrid = new CalendarGridView(context);
		previousCalendar.add(Calendar.MONTH, -1);
		previousAdapter = new CalendarAdapter((Activity) context,
				previousCalendar,dataMap, selectedDate);
		previousGrid.setAdapter(previousAdapter);
		previousGrid.setId(55);
		previousGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		previousAdapter.setHasSelection(hasSelection);

		currentGrid = new CalendarGridView(context);
		currentAdapter = new CalendarAdapter((Activity) context, currentCalendar,dataMap, selectedDate);
		currentGrid.setAdapter(currentAdapter);
		currentGrid.setId(55);
		currentGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		currentAdapter.setHasSelection(hasSelection);
		
		nextGrid = new CalendarGridView(context);
		nextCalendar.add(Calendar.MONTH, 1);
		nextAdapter = new CalendarAdapter((Activity) context, nextCalendar,dataMap, selectedDate);
		nextGrid.setAdapter(nextAdapter);
		nextGrid.setId(55);
		nextGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		nextAdapter.setHasSelection(hasSelection);
		
		currentGrid.setOnTouchListener(this);
		previousGrid.setOnTouchListener(this);
		nextGrid.setOnTouchListener(this);
		
		// Cleared first so a rebuild replaces the grids instead of stacking new ones.
		if(viewFlipper.getChildCount()!=0){
			viewFlipper.removeAllViews();
		}
		
		// The current grid is child 0, the one the flipper shows first.
		viewFlipper.addView(currentGrid);
		viewFlipper.addView(nextGrid);
		viewFlipper.addView(previousGrid);
		
		// MONTH is zero-based, hence the +1; for March, formatMonth receives 3.
		String sDate = currentDate.get(Calendar.YEAR) + "年"
				+ CalendarMonthFormatter.formatMonth(currentDate.get(Calendar.MONTH) + 1) + "月";

		todayButton.setText(sDate);

	}
	
	private LinearLayout inflateWeekHeader(){
		LayoutInflater inflater=LayoutInflater.from(context);   
		LinearLayout weekLayout=(LinearLayout)inflater.inflate(R.layout.week_item, null);
		return weekLayout;
	}
	
	/**
	 * Wraps January (0) back to December (11) of the previous year. Only the date fields change;
	 * the grids are not rebuilt here.
	 */
	final void previousMonth() {
		
		currentMonth--;
		if (currentMonth == -1) {
			currentMonth = 11;
			currentYear--;
		}
		// Day forced to 1 so that, e.g., the 31st moved to a 30-day month does not roll over into
		// the month after.
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		currentDate.set(Calendar.MONTH, currentMonth);
		currentDate.set(Calendar.YEAR, currentYear);	
		
	}
	
	final void nextMonth() {
		
		currentMonth++;
		if (currentMonth == 12) {
			currentMonth = 0;
			currentYear++;
		}
		
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		currentDate.set(Calendar.MONTH, currentMonth);
		currentDate.set(Calendar.YEAR, currentYear);
		
	}
	
	/**
	 * Moves currentDate to the first day of its month and syncs currentMonth/currentYear. Then it
	 * steps back to the Monday on or before that day. Afterwards currentDate is the first cell of
	 * the grid, not the first of the month.
	 */
	public void resetToMonthStart(){
		currentDate.set(Calendar.DAY_OF_MONTH, 1);
		currentMonth = currentDate.get(Calendar.MONTH);
		currentYear = currentDate.get(Calendar.YEAR);
		
		// Title is set before stepping back, so it names this month rather than the month of the
		// leading days.
		String sDate = currentDate.get(Calendar.YEAR) + "年"
				+ CalendarMonthFormatter.formatMonth(currentDate.get(Calendar.MONTH) + 1) + "月";
		todayButton.setText(sDate);

		final int firstDay = currentDate.get(Calendar.DAY_OF_WEEK);
		
		// weeks start on Monday, so Sunday needs six leading days
		int previousDays = (firstDay -2); 
		if(previousDays<0){
			previousDays = 6;	
		}
		
		// For add(), DAY_OF_WEEK moves by whole days. For a month starting on Wednesday (4), it
		// goes back 4 - 2 = 2 days.
		currentDate.add(Calendar.DAY_OF_WEEK, -previousDays);
	}
	
	/**
	 * Starts from selectedDate unless it holds 0 millis, in which case it uses now. Returns the
	 * currentDate instance itself, not a copy.
	 */
	private Calendar getCalendarStartDate() {
		todayDate.setTimeInMillis(System.currentTimeMillis());
		todayDate.setFirstDayOfWeek(firstDayOfWeek);

		if (selectedDate.getTimeInMillis() == 0) {

			currentDate.setTimeInMillis(System.currentTimeMillis());
			currentDate.setFirstDayOfWeek(firstDayOfWeek);

		} else {

			currentDate.setTimeInMillis(selectedDate.getTimeInMillis());
			currentDate.setFirstDayOfWeek(firstDayOfWeek);

		}
		
		return currentDate;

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
	

	class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener{
		
		/**
		 * Flings are not consumed; month changes come only from the side buttons.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			int x = (int)ev.getX();
			int y = (int)ev.getY();
			// Outside any cell pointToPosition gives -1. The lookup then asks for id 4999, and the
			// null check handles it.
			int pos = currentGrid.pointToPosition(x, y);
			// Day cells are expected to carry id position + 5000 and their Date as the tag.
			RelativeLayout relativeLayout = (RelativeLayout)currentGrid.findViewById(pos+5000);
			if(relativeLayout!=null&&relativeLayout.getTag()!=null){
				
				String sDate = DateTimeUtil.toTimestamp(currentDate.get(Calendar.YEAR) + "年"
						+ (((Date)relativeLayout.getTag()).getMonth() + 1) + "月"+
						((Date)relativeLayout.getTag()).getDate()+"日" +
						"00时00分00秒");
				String lDate = sDate + "000";
				
				selectedDate.setTime((Date)relativeLayout.getTag());
				selectedMillis = selectedDate.getTimeInMillis();
				// Stays true from here on, so later setData calls keep showing the selection.
				hasSelection = true;
								
				currentAdapter.setSelectedDate(selectedDate);
				currentAdapter.setHasSelection(hasSelection);
				currentAdapter.notifyDataSetChanged();
				
				previousAdapter.setSelectedDate(selectedDate);
				previousAdapter.notifyDataSetChanged();
				previousAdapter.setHasSelection(hasSelection);
				
				
				nextAdapter.setSelectedDate(selectedDate);
				nextAdapter.notifyDataSetChanged();
				nextAdapter.setHasSelection(hasSelection);
							
			}
			// Fires on every tap, including taps that hit no day cell.
			if(singleTouchListener!=null){
				singleTouchListener.onSingleTouch();
			}
			return false;
		}
		
	}
	
	/**
	 * Returning false lets the grid run its own touch handling as well.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

}
