/*
 * Lets the user pick a year, month and day on three wheels and posts the result to a Handler. The
 * constructor reads today's date, fills the year list from 1950 to the current year along with the
 * fixed month and day lists, positions the wheels according to tag and then attaches the
 * listeners. The listeners keep year, month, day, the zero-padded monthS and dayS, and the
 * formatted dateString current. They refill the day wheel whenever the year or month changes.
 * Submit rejects dates after today and sends a Message with what set to tag and obj set to the
 * date string.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.views.wheel.ArrayWheelAdapter;
import com.lorritix.pianostave.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerDialog implements android.view.View.OnClickListener{
	
	private Context mContext;
	private Dialog mDialog;
	private Handler mHandler;
	/**
	 * Selects the starting date in setView and is echoed as Message.what, so the handler can tell
	 * which picker answered.
	 */
	private int tag;
	/**
	 * Today's date as read from Calendar. monthOfYear is zero-based, so March is 2.
	 */
	private int yearNow, monthOfYear, dayOfMonth;
	private WheelView mYearView;
	private WheelView mMonthView;
	private WheelView mDayView;
	private List<String> yearList = new ArrayList<String>();
	private List<String> monthList = new ArrayList<String>();
	private List<String> dayList = new ArrayList<String>();
	private ArrayWheelAdapter monthAdapter, dayAdapter, yearAdapter;
	private String monthString1, monthString2, dayString1, dayString2, dayString3, dayString4, dayString5;
	private Button submitButton, backButton;
	private StringBuilder dateString;
	/**
	 * These defaults give year 1990, month 8, day 8, matching the tag 2 start. They are the values
	 * submitted if no wheel is moved.
	 */
	private String title, yearS = "1990", monthS = "08", dayS = "08";
	private int year = 1990,month = 8, day = 8;
	private TextView titleTextView;
	
	
	/**
	 * 构造方法
	 * @param context
	 * @param handler
	 * @param tag ： 2 默认显示1990年8月8日；3 默认显示当前日期
	 * @param st ： 对话框title
	 */
	public DatePickerDialog(Context context, Handler handler, int tag, String st){
		mContext = context;
		mHandler = handler;
		this.tag = tag;
		title = st;
		mDialog = new Dialog(context, R.style.dialog);
		initDialog();
	}
	
	

	private void initDialog() {
		mDialog.setContentView(R.layout.dialog_datepicker);
		backButton = (Button) mDialog.findViewById(R.id.close);
		submitButton = (Button) mDialog.findViewById(R.id.submit);
		titleTextView = (TextView) mDialog.findViewById(R.id.title);
		mYearView = (WheelView) mDialog.findViewById(R.id.year);
		mMonthView = (WheelView) mDialog.findViewById(R.id.month);
		mDayView = (WheelView) mDialog.findViewById(R.id.day);
		dateString = new StringBuilder();
		titleTextView.setText(title);
		
		//时间处理
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		yearNow = calendar.get(Calendar.YEAR);
		monthOfYear = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Must follow the findViewById calls, because it writes the text size of all three wheels.
		adjustView();
		int i;
		String tempString = "";
		//年
		for(i = 1950; i <= yearNow-1; i++){
			tempString += i + ",";
		}
		tempString += yearNow;
		yearList = Arrays.asList(tempString.split(","));
		
		//月
		tempString = "01,02,03,04,05,06,07,08,09,10,11,12";
		monthString1 = tempString;
		tempString = "";
		for(i = 0; i < monthOfYear + 1; i++){
			tempString += i + ",";
		}
		tempString += monthOfYear + 1;
		monthString2 = tempString;
		monthList = Arrays.asList(monthString1.split(","));	
		
		//日
		tempString = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31";
		// dayString1 through dayString4 hold 31, 30, 29 and 28 days; setDate chooses between them
		// by month and leap year.
		dayString1 = tempString; 
		tempString = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30";	
		dayString2 = tempString;
		tempString = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29";
		dayString3 = tempString;
		tempString = "01,02,03,04,05,06,07,08,09,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28";
		dayString4 = tempString;
		tempString = "";
		for(i = 0; i < dayOfMonth; i++){
			tempString += i + ",";
		}
		tempString += dayOfMonth;
		dayString5 = tempString;
		dayList = Arrays.asList(dayString1.split(","));
		
		
		//设置初始显示时间
		setView();
		//设置滚轮滑动监听器
		setListener();
		//button
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	private void setView() {
		if(tag == 2){
			//设置初始显示时间（1990年8月8日）
			yearAdapter = new ArrayWheelAdapter(yearList, yearList.size());
			mYearView.setAdapter(yearAdapter);
			mYearView.setCyclic(false);
			// Index 40 of the year list is 1990, and index 7 of the month and day lists is "08".
			// Together they match the field defaults.
			mYearView.setCurrentItem(40);
			monthAdapter = new ArrayWheelAdapter(monthList, monthList.size());
			mMonthView.setAdapter(monthAdapter);
			mMonthView.setCyclic(false);
			mMonthView.setCurrentItem(7);
			dayAdapter = new ArrayWheelAdapter(dayList, dayList.size());
			mDayView.setAdapter(dayAdapter);
			mDayView.setCyclic(false);
			mDayView.setCurrentItem(7);
		}else if(tag == 3){
			//设置初始显示时间（以当前日期为准）
			year = Integer.parseInt(yearList.get(yearList.size()-1));
			yearAdapter = new ArrayWheelAdapter(yearList, yearList.size());
			mYearView.setAdapter(yearAdapter);
			mYearView.setCyclic(false);
			mYearView.setCurrentItem(yearList.size()-1);
			month = monthOfYear + 1;
			monthAdapter = new ArrayWheelAdapter(monthList, monthList.size());
			mMonthView.setAdapter(monthAdapter);
			mMonthView.setCyclic(false);
			mMonthView.setCurrentItem(monthOfYear);
			monthS = "";
			if((monthOfYear + 1) < 10){
				monthS += "0" + (monthOfYear + 1);
			}else{
				monthS += "" + (monthOfYear + 1);
			}
			day = dayOfMonth;
			dayAdapter = new ArrayWheelAdapter(dayList, dayList.size());
			mDayView.setAdapter(dayAdapter);
			mDayView.setCyclic(false);
			mDayView.setCurrentItem(dayOfMonth-1);
			dayS = "";
			if(dayOfMonth < 10){
				dayS += "0" + dayOfMonth;
			}else{
				dayS += "" + dayOfMonth;
			}
		}
	}



	private void setListener() {
		//设置年监听器
		mYearView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = Integer.parseInt(yearList.get(newValue));
				// The day list depends on both year and month, so a year change refills February
				// according to leap years.
				setDate(year, month);
				dateString = new StringBuilder();
				dateString.append(year + "年" +  monthS + "月" + dayS + "日");
			}
		});

		//设置月监听器
		mMonthView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Month entries are already zero-padded, so "08" parses to 8 and is kept unchanged
				// as monthS.
				month = Integer.parseInt(monthList.get(newValue));
				monthS = monthList.get(newValue);
				setDate(year, month);
				dateString = new StringBuilder();
				dateString.append(year + "年" +  monthS + "月" + dayS + "日");
			}
		});
		
		//设置日监听器
		mDayView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = Integer.parseInt(dayList.get(newValue));
				dayS = dayList.get(newValue);
				dateString = new StringBuilder();
				dateString.append(year + "年" +  monthS + "月" + dayS + "日");
			}
		});
	}
	
	//设置天，并计算闰年
	private void setDate(int year2, int month2) {
		// Picks the day list for month2: 31 days for months 1, 3, 5, 7, 8, 10 and 12; 30 days for
		// 4, 6, 9 and 11; and 29 or 28 days for February depending on the leap year.
		boolean result = isLeapYear(year2);
		String tempString = "";
		if(result){
			switch (month2) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				tempString = dayString1;
				break;
			case 2:
				tempString = dayString3;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				tempString = dayString2;
				break;

			default:
				break;
			}
		}else{
			switch (month2) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				tempString = dayString1;
				break;
			case 2:
				tempString = dayString4;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				tempString = dayString2;
				break;

			default:
				break;
			}
		}
		dayList = Arrays.asList(tempString.split(","));
		dayAdapter = new ArrayWheelAdapter(dayList, dayList.size());
		mDayView.setAdapter(dayAdapter);
		mDayView.setCyclic(false);
		// After the refill, the day wheel is moved to index 7, the "08" entry.
		mDayView.setCurrentItem(7);
	}
	
	//计算闰年
	private boolean isLeapYear(int year2) {
		// 2024 is divisible by 4 but not by 100, so it is a leap year. 1900 is divisible by 100
		// but not by 400, so it is not. 2000 is divisible by 400, so it is.
		if(((year2 % 4 == 0) && (year2 % 100 != 0)) || (year2 % 400 == 0)){
			return true;
		}else{
			return false;
		}
	}

	//调整滚轮中的字体大小
	private void adjustView() {
		int textSize = dipToPixels(mContext.getResources(), 18);

			mYearView.TEXT_SIZE = textSize;
			mMonthView.TEXT_SIZE = textSize;
			mDayView.TEXT_SIZE = textSize;

	}
	
	private int dipToPixels(Resources res, int dip) {
        final float scale = res.getDisplayMetrics().density;
        // Rounds to the nearest pixel: 18 dip at density 2.0 gives 36.5, which truncates to 36.
        return (int) (dip * scale + 0.5f);
    }
	
	//显示对话框
	public void showDialog(){
		mDialog.show();
	}

	//消失对话框
	private void dismissDialog(){
		mDialog.dismiss();
	}
	
	//取消对话框
	public void cancelDialog(){
		mDialog.cancel();
	}
	
	//判断是否dialog正在显示
	public boolean isShowing(){
		return mDialog.isShowing();
	}
	
	//处理button点击事件
	@Override
	public void onClick(View v) {
		if(v == backButton){
			dismissDialog();
		}
		else if(v == submitButton){
			// An untouched picker has an empty dateString, so it is filled from the current fields
			// before validation.
			if(dateString.toString().equals("")){
				dateString.append(year + "年" +  monthS + "月" + dayS + "日");
			}
			// Only the current year is checked, against the one-based month monthOfYear + 1. With
			// monthOfYear 2, month 4 is rejected, and month 3 is rejected when day exceeds
			// dayOfMonth. Earlier years always pass.
			if((year == yearNow && month > monthOfYear + 1) || (year == yearNow && (monthOfYear + 1) == month && day > dayOfMonth)){
				Toast.makeText(mContext,  "你选择的日期不合法", Toast.LENGTH_SHORT).show();
				// A rejected date is still posted, as an empty string, so the handler receives ""
				// for an invalid choice.
				dateString = new StringBuilder();
			}
			Message message = new Message();
			message.what = tag;
			message.obj = dateString.toString();
			mHandler.sendMessage(message);
			dismissDialog();
		}
	}
}
