/*
 * Static helpers that turn epoch milliseconds, Calendar or Date values into display strings in the
 * device's default time zone, plus a few that parse strings back into timestamps or durations.
 * Most methods load the input into a Calendar, read year, month, day, hour, minute and second, and
 * join them with Chinese unit characters or punctuation. Two-digit fields are padded through
 * getString. The public getShowTime overloads hand the relative-time text to TimeUtils, and string
 * input is first parsed by NumberUtils.
 */
package com.lorritix.pianostave.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDateTime {
	/**
	 * 格式：年月日 2012年4月4日
	 * */
	public static String getDate(Calendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here; every month read in
		// this class adds 1 the same way.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		// Nothing is padded and a trailing space is kept, e.g. "2012年4月4日 "; the other 年月日
		// overloads build the same shape.
		return year + "年" + month + "月" + day + "日 ";
	}

	/**
	 * Same output as the Calendar overload, after the epoch milliseconds are read in the default
	 * time zone.
	 */
	public static String getDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return year + "年" + month + "月" + day + "日 ";
	}

	/**
	 * Month and day only, unpadded, e.g. "4月4日 " with a trailing space; the year is read but not
	 * used.
	 */
	public static String getDateMonthAndDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return month + "月" + day + "日 ";
	}

	/**
	 * Dotted year.month.day with month and day padded to two digits, e.g. 2012.04.04.
	 */
	public static String getDateNoM(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		String s_month = month < 10 ? "0" + month + "." : month + ".";
		String s_day = day < 10 ? "0" + day : "" + day;

		return year + "." + s_month + s_day;
	}

	/**
	 * Same dotted form as getDateNoM, but a date in the current calendar year drops its year and
	 * is followed by five spaces: 4 April this year gives "04.04     ", while 4 April 2011 gives
	 * "2011.04.04".
	 */
	public static String getDates(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		// This second Calendar holds the current time; only its year is used, in the comparison
		// below.
		Calendar calendars = Calendar.getInstance();
		calendars.setTimeInMillis(System.currentTimeMillis());
		int years = calendars.get(Calendar.YEAR);
		int months = calendars.get(Calendar.MONTH) + 1;
		int days = calendars.get(Calendar.DATE);

		String s_month = month < 10 ? "0" + month + "." : "" + month + ".";
		String s_day = day < 10 ? "0" + day : "" + day;

		String s_year;
		// The year < 10 test runs before the current-year test, so it decides whenever both would
		// hold.
		if (year < 10) {
			s_year = "0" + year + ".";
		} else if (year == years) {
			// 今年的日期不显示年份，以空格补齐
			return s_month + s_day + "     ";
		} else {
			s_year = "" + year + ".";
		}
		return s_year + s_month + s_day + "";
	}

	/**
	 * 格式：年月日 2012年4月4日
	 * */
	public static String getDate(Date mDate) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return year + "年" + month + "月" + day + "日 ";
	}

	/**
	 * 根据日期 找到对应日期的 星期几
	 */
	public static String getWeekDay(Date date) {
		String weekDay = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int dayForWeek = 0;
		// Converts Calendar's Sunday=1 to Saturday=7 numbering into Monday=1 to Sunday=7 before
		// the switch, e.g. Monday (2) becomes 1 and Sunday (1) becomes 7.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			dayForWeek = 7;
		} else {
			dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		}
		switch (dayForWeek) {
		case 1:
			weekDay = "周一";
			break;
		case 2:
			weekDay = "周二";
			break;
		case 3:
			weekDay = "周三";
			break;
		case 4:
			weekDay = "周四";
			break;
		case 5:
			weekDay = "周五";
			break;
		case 6:
			weekDay = "周六";
			break;
		case 7:
			weekDay = "周日";
			break;
		// weekDay stays null only if the value falls outside 1 to 7.
		default:
			break;
		}
		return weekDay;
	}

	/**
	 * 根据日期 找到对应日期的 星期几
	 */
	public static String getWeek(Date date) {
		String weekName = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Switches on the Calendar constants directly and returns 星期 labels, not the 周 labels of
		// getWeekDay.
		int dayForWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayForWeek) {
		case Calendar.SUNDAY:
			weekName = "星期日";
			break;
		case Calendar.MONDAY:
			weekName = "星期一";
			break;
		case Calendar.TUESDAY:
			weekName = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekName = "星期三";
			break;
		case Calendar.THURSDAY:
			weekName = "星期四";
			break;
		case Calendar.FRIDAY:
			weekName = "星期五";
			break;
		case Calendar.SATURDAY:
			weekName = "星期六";
			break;
		default:
			break;
		}
		return weekName;
	}

	/**
	 * 时: 分:秒
	 * */
	public static String getTime(Calendar calendar) {
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		// Fields are not padded here, so 9:05:07 prints as 9:5:7; the long overload below pads
		// them.
		return hour + ":" + minute + ":" + seconds;
	}

	public static String getTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		// Each field goes through getString, so 9:05:07 prints as 09:05:07.
		return getString(hour) + ":" + getString(minute) + ":" + getString(seconds);
	}

	/****
	 * 根据当前时间判断是否应该在这个时间段显示
	 * 
	 * @return
	 */
	public static boolean nowIsShow(String timeStart, String timeEnd) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String data = formatter.format(new Date());
		long newTime = calendar.getTimeInMillis();
		// Today's yyyy-MM-dd date is prefixed to each bound, so timeStart and timeEnd must be
		// HH:mm:ss for dateToStamp to parse them.
		long contrasttimeStart = dateToStamp(data + " " + timeStart);
		long contrasttimeEnd = dateToStamp(data + " " + timeEnd);
		LogUtils.println("开始时间" + contrasttimeStart + "结束时间" + contrasttimeEnd + "当前时间" + newTime);
		// Both bounds are exclusive, and an end earlier than the start gives false. A bound that
		// fails to parse becomes 0: a failed start never blocks, while a failed end always gives
		// false.
		if (contrasttimeStart < newTime && contrasttimeEnd > newTime) {
			return true;
		}
		return false;
	}

	/**
	 * 将时间转换为时间戳
	 */
	public static long dateToStamp(String s) {
		// Any parse failure leaves ts at 0, and the caller receives 0 rather than an exception.
		long ts = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = simpleDateFormat.parse(s);
			ts = date.getTime();
		} catch (Exception e) {
		}
		return ts;
	}

	public static String getDateYH() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return "";
	}

	/**
	 * Padded hours and minutes, e.g. 09:05; seconds are read but not returned.
	 */
	public static String getTimeOfHM(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		return getString(hour) + ":" + getString(minute);
	}

	/**
	 * Formats the current moment, not a passed value, as MM-dd HH:mm.
	 */
	public static String geTimeNoS() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");
		return df.format(date);
	}

	/**
	 * Also formats the current moment, here including seconds as MM-dd HH:mm:ss.
	 */
	public static String geTime() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 年月日时分秒，无分隔符
	 * */
	public static String getDateTime(long time) {
		// Every field after the year is padded and the fields are joined with no separators, e.g.
		// 4 April 2012 09:05:07 gives 20120404090507, fourteen characters for a four-digit year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		return year + "" + getString(month) + getString(day) + getString(hh) + getString(mm) + getString(ss);
	}

	/****
	 * 格式：时:分
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTimeHourSecond(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		// Returns only padded hours and minutes, e.g. 09:05.
		return getString(hh) + ":" + getString(mm);
	}

	/****
	 * 格式：时分
	 * 
	 * @param time
	 * @return
	 */
	public static String getDateTimeHour(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		// Hours and minutes with no separator, e.g. 0905.
		return getString(hh) + getString(mm);
	}

	/****
	 * 格式：yyyy-MM-dd HH:mm:ss
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public static String getDateTimeS(long timeInMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		// e.g. 2012-04-04 09:05:07.
		String value = year + "-" + getString(month) + "-" + getString(day) + " " + getString(hh) + ":" + getString(mm)
				+ ":" + getString(ss);
		return value;
	}

	/**
	 * 带点 年月日 时分秒
	 * */
	@Deprecated
	public static String getDateTimeNoS(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);
		// Two spaces separate date and time, e.g. 2012.04.04  09:05:07.
		String value = year + "." + getString(month) + "." + getString(day) + "  " + getString(hh) + ":" + getString(mm)
				+ ":" + getString(ss);
		return value;
	}

	/**
	 * 带点 年月日 时分
	 * */
	public static String getDateTimeNoS(String time) {
		long currTime = System.currentTimeMillis();
		try {
			// The string is read as epoch milliseconds. Any parse failure, null included, falls
			// back to the current time, so bad input shows "now" instead of throwing.
			currTime = Long.parseLong(time);
		} catch (Exception e) {
			currTime = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		// No seconds in this overload, e.g. 2012.04.04  09:05.
		return year + "." + getString(month) + "." + getString(day) + "  " + getString(hh) + ":" + getString(mm);
	}

	/**
	 * 小于等于9的加0
	 * */
	public static String getString(int value) {
		String s_value = "";
		// Values 0 to 9 get a leading zero (7 gives 07); 10 and above are returned unchanged.
		if (value > 9) {
			s_value = "" + value;
		} else {
			s_value = "0" + value;
		}
		return s_value;
	}

	/**
	 * 时:分
	 * */
	public static String getTimeNoS(String time) {
		long currTime = System.currentTimeMillis();
		try {
			// Uses the same fallback to the current time on unparsable input; the result looks
			// like 09:05.
			currTime = Long.parseLong(time);
		} catch (Exception e) {
			currTime = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currTime);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		return getString(hh) + ":" + getString(mm);
	}

	/**
	 * 判断两个时间是否是同一天
	 * */
	public static boolean contrastDate(Date date1, Date date2) {
		// Compares day of month, month and year in the default time zone and ignores the time of
		// day, so 00:01 and 23:59 of the same date match.
		if (date1.getDate() == date2.getDate()) {
			if (date1.getMonth() == date2.getMonth()) {
				if (date1.getYear() == date2.getYear()) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 判断两个时间是否是同一天
	 * */
	public static boolean contrastDate(Long date1, Long date2) {
		// Wraps both millisecond values in Dates and applies the same field comparison; unboxing
		// means neither argument may be null.
		Date dates = new Date(date1);
		Date dates1 = new Date(date2);
		if (dates.getDate() == dates1.getDate()) {
			if (dates.getMonth() == dates1.getMonth()) {
				if (dates.getYear() == dates1.getYear()) {
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * 判断是否 是今年
	 * */
	public static boolean whetherThisYear(int year) {
		Calendar mCalender = Calendar.getInstance();
		// Compares against the current year from a fresh Calendar.
		int mYear = mCalender.get(Calendar.YEAR);
		if (mYear == year) {
			return true;
		} else {
			return false;
		}
	}

	public static String getSurplusTime(String time) {
		if (time.equals("")) {
			return "";
		}
		// The input is a count of seconds. Non-numeric text throws NumberFormatException, and null
		// already fails at the equals check above.
		int second = Integer.parseInt(time);
		// Picks the largest unit present, with no padding: 3725 gives 1时2分5秒, 125 gives 2分5秒 and
		// 45 gives 45秒.
		if (second >= 3600) {
			return second / 3600 + "时" + second % 3600 / 60 + "分" + second % 60 + "秒";
		} else {
			if (second < 60) {
				return second % 60 + "秒";
			} else {
				if (second < 3600) {
					return second % 3600 / 60 + "分" + second % 60 + "秒";
				}
			}
		}
		return "";
	}

	public static String getSurplusTimeNoCN(String time) {
		if (time.equals("")) {
			return "";
		}
		int second = Integer.parseInt(time);
		// Only the seconds are padded: 3725 gives 1:2:05, 125 gives 2:05 and 45 gives 0:45.
		if (second >= 3600) {
			return second / 3600 + ":" + second % 3600 / 60 + ":" + getString(second % 60);
		} else {
			if (second >= 60 && second < 3600) {
				return second % 3600 / 60 + ":" + getString(second % 60);
			} else {
				return "0" + ":" + getString(second % 60);
			}
		}
	}

	public static String getClockTimeNoCN(String time) {
		if (time.equals("")) {
			return "";
		}
		int second = Integer.parseInt(time);

		// Always three padded fields, e.g. 3725 gives 01:02:05; hours above 99 keep all their
		// digits.
		return getString(second / 3600) + ":" + getString(second % 3600 / 60) + ":"
				+ getString((second % 3600) % 60);
	}

	/****
	 * 获取需要的时间 周*
	 * 
	 * @param time
	 * @return
	 */
	public static String getSpecialTimeNoYear(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		StringBuilder builder = new StringBuilder();
		// Only the weekday label is returned, e.g. 周三, with no month or day.
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String week_s = "";
		switch (week) {
		case Calendar.SUNDAY:
			week_s = "周日";
			break;
		case Calendar.MONDAY:
			week_s = "周一";
			break;
		case Calendar.TUESDAY:
			week_s = "周二";
			break;
		case Calendar.WEDNESDAY:
			week_s = "周三";
			break;
		case Calendar.THURSDAY:
			week_s = "周四";
			break;
		case Calendar.FRIDAY:
			week_s = "周五";
			break;
		case Calendar.SATURDAY:
			week_s = "周六";
			break;
		default:
			break;
		}
		builder.append(week_s);
		return builder.toString();

	}

	/****
	 * 获取需要的时间 M月d日 周*
	 * 
	 * @param time
	 * @return
	 */
	public static String getSpecialTime(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		StringBuilder builder = new StringBuilder();
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String week_s = "";
		switch (week) {
		case Calendar.SUNDAY:
			week_s = "周日";
			break;
		case Calendar.MONDAY:
			week_s = "周一";
			break;
		case Calendar.TUESDAY:
			week_s = "周二";
			break;
		case Calendar.WEDNESDAY:
			week_s = "周三";
			break;
		case Calendar.THURSDAY:
			week_s = "周四";
			break;
		case Calendar.FRIDAY:
			week_s = "周五";
			break;
		case Calendar.SATURDAY:
			week_s = "周六";
			break;
		default:
			break;
		}
		// Four spaces separate date and weekday, e.g. "4月4日    周三".
		builder.append(month + "月" + day + "日    ");
		builder.append(week_s);
		return builder.toString();
	}

	/******
	 * 获取聊天的时间显示
	 * 
	 * @param time
	 * @return
	 */
	public static String getShowTimeOld(String time) {
		// Gives the age relative to now in the largest fitting unit, each limit inclusive: up to
		// 60 seconds shows 秒前, up to 60 minutes 分钟前, up to 24 hours 小时前, otherwise whole days. For
		// example, 90000 ms ago gives 1分钟前. Null or empty input returns a single space.
		if (time != null && time.length() > 0) {
			long result_time = 0;
			Calendar calendar = Calendar.getInstance();
			long this_time = calendar.getTimeInMillis();
			// A future timestamp gives a negative difference, which falls into the seconds branch.
			result_time = this_time - Long.valueOf(time);

			if (result_time / 1000 <= 60) {
				return result_time / 1000 + "秒前";
			} else if ((result_time / 1000 / 60 <= 60)) {
				return result_time / 1000 / 60 + "分钟前";
			} else {
				if (result_time / 1000 / 60 / 60 <= 24) {
					return result_time / 1000 / 60 / 60 + "小时前";
				} else {
					return result_time / 1000 / 60 / 60 / 24 + "天前";
				}
			}

		} else {
			return " ";
		}
	}
	
	/***
	 * 
	 * 根据时间戳 获取显示可读的时间
	 * @param time
	 * @return
	 */
	public static String getShowTime(String time) {
		// Empty or unparsable input becomes 0 before TimeUtils formats it.
		long timeLong = NumberUtils.stringToLong(time, 0);
		return TimeUtils.getShowTime(timeLong);
	}
	
	/***
	 * 
	 * 根据时间戳 获取显示可读的时间
	 * @param time
	 * @return
	 */
	public static String getShowTime(long time) {
		return TimeUtils.getShowTime(time);
	}


}
