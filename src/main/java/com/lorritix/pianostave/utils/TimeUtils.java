/*
 * Formats millisecond timestamps and second counts as display strings. Fixed patterns go through
 * shared SimpleDateFormat instances, and other strings are hand-built in local time from Date
 * fields. getShowTime gives relative labels and falls back to getCurrFormatTimeInString2 for older
 * times.
 */
package com.lorritix.pianostave.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Shared formatters that use the default locale and time zone.
	 */
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Throwing here keeps the class from being instantiated, even through reflection.
	 */
	private TimeUtils() {
		throw new AssertionError();
	}

	/**
	 * long time to string
	 * 
	 * @param timeInMillis
	 * @param dateFormat
	 * @return
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	/**
	 * long time to string, format is {@link #DEFAULT_DATE_FORMAT}
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	/**
	 * get current time in milliseconds
	 * 
	 * @return
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * get current time as string, format is {@link #DEFAULT_DATE_FORMAT}
	 * 
	 * @return
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * get current time as string in the given format
	 * 
	 * @return
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	/**
	 * Builds "yyyy-MM-dd  HH:mm" (two spaces, no seconds) from the Date getters in the default
	 * time zone. getYear counts from 1900 and getMonth from 0, hence the additions, and each field
	 * under 10 gets a leading zero, so month 3, day 5 at 9:07 gives "-03-05  09:07" after the
	 * year.
	 */
	public static String getCurrFormatTimeInString(long currtime) {
		Date currDate = new Date(currtime);
		StringBuffer buffer = new StringBuffer();

		buffer.append(currDate.getYear() + 1900);
		buffer.append("-");
		int month = currDate.getMonth() + 1;
		buffer.append(month > 9 ? "" : "0");
		buffer.append(month);
		buffer.append("-");
		int day = currDate.getDate();
		buffer.append(day > 9 ? "" : "0");
		buffer.append(day);
		buffer.append("  ");
		int hours = currDate.getHours();
		buffer.append(hours > 9 ? "" : "0");
		buffer.append(hours);
		buffer.append(":");
		int minutes = currDate.getMinutes();
		buffer.append(minutes > 9 ? "" : "0");
		buffer.append(minutes);

		return buffer.toString();
	}

	/**
	 * Prints only "HH:mm" when currtime and systime fall on the same local day, and otherwise
	 * prefixes "MM月dd日". For example, day 5 of month 3 at 9:07 against another day gives
	 * "03月05日09:07".
	 */
	public static String getCurrFormatTimeInString(long currtime, long systime) {
		Date currDate = new Date(currtime);
		Date systemDate = new Date(systime);
		StringBuffer buffer = new StringBuffer();

		if (currDate.getYear() != systemDate.getYear()
				|| currDate.getMonth() != systemDate.getMonth()
				|| currDate.getYear() != systemDate.getYear()
				|| currDate.getMonth() != systemDate.getMonth()
				|| currDate.getDate() != systemDate.getDate()) {
			int month = currDate.getMonth() + 1;
			buffer.append(month > 9 ? "" : "0");
			buffer.append(month);
			buffer.append("月");
			int day = currDate.getDate();
			buffer.append(day > 9 ? "" : "0");
			buffer.append(day);
			buffer.append("日");
		}
		int hours = currDate.getHours();
		buffer.append(hours > 9 ? "" : "0");
		buffer.append(hours);
		buffer.append(":");
		int minutes = currDate.getMinutes();
		buffer.append(minutes > 9 ? "" : "0");
		buffer.append(minutes);
		return buffer.toString();
	}

	/**
	 * Like the method above, but when the years differ it also prefixes the full year followed by
	 * 年.
	 */
	public static String getCurrFormatTimeInString2(long currtime,
			long systime) {
		Date currDate = new Date(currtime);
		Date systemDate = new Date(systime);
		StringBuffer buffer = new StringBuffer();

		if (currDate.getYear() != systemDate.getYear()) {
			buffer.append(currDate.getYear() + 1900);
			buffer.append("年");
		}
		if (currDate.getYear() != systemDate.getYear()
				|| currDate.getMonth() != systemDate.getMonth()) {
		}
		if (currDate.getYear() != systemDate.getYear()
				|| currDate.getMonth() != systemDate.getMonth()
				|| currDate.getYear() != systemDate.getYear()
				|| currDate.getMonth() != systemDate.getMonth()
				|| currDate.getDate() != systemDate.getDate()) {
			int month = currDate.getMonth() + 1;
			buffer.append(month > 9 ? "" : "0");
			buffer.append(month);
			buffer.append("月");
			int day = currDate.getDate();
			buffer.append(day > 9 ? "" : "0");
			buffer.append(day);
			buffer.append("日");
		}
		int hours = currDate.getHours();
		buffer.append(hours > 9 ? "" : "0");
		buffer.append(hours);
		buffer.append(":");
		int minutes = currDate.getMinutes();
		buffer.append(minutes > 9 ? "" : "0");
		buffer.append(minutes);
		return buffer.toString();
	}

	/**
	 * Picks the coarsest unit by integer division of the elapsed milliseconds: 90,000 ms is 90 s,
	 * which is over 60, so 90/60 = 1 gives "1分钟前". Up to 60 s prints seconds, up to 60 min prints
	 * minutes and up to 24 h prints hours.
	 */
	public static String getShowTime(long update_time) {
		long systemtime = System.currentTimeMillis();
		long differtime = systemtime - Long.valueOf(update_time);
		if ((differtime / 1000) <= 60) {
			return differtime / 1000 + "秒前";
		} else {
			if (differtime / 1000 / 60 <= 60) {
				return differtime / 1000 / 60 + "分钟前";
			} else {
				if (differtime / 1000 / 60 / 60 <= 24) {
					return differtime / 1000 / 60 / 60 + "小时前";
				} else {
					// Elapsed times of 25 to 47 hours truncate to one day and print "1天前"; from 48
					// hours on, the absolute date from getCurrFormatTimeInString2 is shown.
					if (differtime / 1000 / 60 / 60 / 24 <= 1) {
						return (differtime / 1000 / 60 / 60 / 24) + "天前";
					} else {
						return getCurrFormatTimeInString2(update_time,
								systemtime);
					}

				}
			}
		}
	}

	/**
	 * 将秒数格式化为 m'ss'' 形式
	 * 
	 * @param value
	 * @return
	 */
	public static String transforme(int value) {
		StringBuffer buffer = new StringBuffer();
		// Splits the seconds into minute and second digits: 754 gives 754/600 = 1, 154/60 = 2,
		// 34/10 = 3 and 4, so "12'34''". Below 600 the minute tens digit is left out, so 75 gives
		// "1'15''".
		int minutesTens = value / 600;
		int minutesOnes = value % 600 / 60;
		int secondsTens = value % 600 % 60 / 10;
		int secondsOnes = value % 600 % 60 % 10;
		if (minutesTens != 0) {
			buffer.append(minutesTens);
		}
		buffer.append(minutesOnes);
		buffer.append("'");
		buffer.append(secondsTens);
		buffer.append(secondsOnes);
		buffer.append("''");
		return buffer.toString();
	}
	
	
	/**
	 * Formats seconds as zero-padded "mm:ss": 5 gives "00:05", 45 gives "00:45" and 125 gives
	 * "02:05". Minutes are not capped, so 3725 gives "62:05".
	 */
	public static String string2Time(int time) {
		String result = "";
		if(time < 10) {
			result = "00:0" + time;
		} else if(time >= 10 && time < 60){
			result = "00:" + time;
		} else if(time >= 60) {
			// 大于等于60秒的时候
			int minutes = time / 60;
			int seconds = time % 60;
			if(seconds < 10) {
				result = (minutes < 10 ? "0" : "") + minutes +":0" + seconds;
			} else if(seconds >= 10 && seconds < 60) {
				result = (minutes < 10 ? "0" : "") + minutes +":" + seconds;
			}
		}
		
		return result;
	}
}
