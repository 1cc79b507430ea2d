/*
 * Lenient converters from strings or objects to int, long and boolean that return a caller-chosen
 * default instead of throwing. The one-argument overloads delegate with -1 for numbers or false
 * for booleans, and objectToInt sends String input through stringToInt.
 */
package com.lorritix.pianostave.utils;

/****
 * 基本类型转换工具类
 */
public class NumberUtils {

	/***
	 * 转换为int
	 * 
	 * @param number
	 * @param defaultValue
	 * @return
	 */
	public static  int stringToInt(String number, int defaultValue) {
		int value = defaultValue;
		// Null and empty input skip parsing. A failed parse, such as "12a" or an out-of-range
		// value, keeps the default.
		if (number != null && !"".equals(number)) {
			try {
				value = Integer.parseInt(number);
			} catch (Exception ex) {
			}
		}
		return value;
	}

	/***
	 * 转换为int 默认为-1
	 * 
	 * @param number
	 * @return
	 */
	public static  int stringToInt(String number) {
		return stringToInt(number, -1);
	}
	/***
	 * Object转换成Int 默认为-1
	 * 
	 * @param number
	 * @return
	 */
	public static  int objectToInt(Object number) {
		return objectToInt(number, -1);
	}
	/***
	 * Object转换成Int
	 * 
	 * @param number
	 * @param defaultValue
	 * @return
	 */
	public static  int objectToInt(Object number, int defaultValue) {
		int value = defaultValue;
		if (number != null) {
			// Only Integer and String are converted; any other type, such as Long, returns the
			// default.
			if (number instanceof Integer) {
				value=(Integer) number;
			}else if (number instanceof String) {
				value=stringToInt((String) number,value);
			} 
			
		}
		return value;
	}
	
	public static  boolean stringToBoolen(String number, boolean defaultValue) {
		boolean value = defaultValue;
		if (number != null && !"".equals(number)) {
			try {
				// parseBoolean maps "true" in any case to true and every other string to false, so
				// non-empty input always overrides the default.
				value = Boolean.parseBoolean(number);
			} catch (Exception ex) {
			}
		}
		return value;
	}
	
	public static boolean stringToBoolen(String number) {
		return stringToBoolen(number, false);
	}
	
	public static boolean isNumeric(String str)
	{
		// True only when every character is a digit, so signs, decimal points and spaces fail;
		// null or empty input returns false.
		if(str==null || str.length()==0){
			return false;
		}
		int len = str.length();
		for (int i = 0; i < len; i++)
		{	
			if (!Character.isDigit(str.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}
	
	public static  long stringToLong(String number, long defaultValue) {
		long value = defaultValue;
		if (number != null && !"".equals(number)) {
			try {
				value = Long.parseLong(number);
			} catch (Exception ex) {
				 // Unlike the int converter, this one passes failures to ErrorUtils before
				 // returning the default.
				 ErrorUtils.outErrorLog(ex);
			}
		}
		return value;
	}
	
	public static  long stringToLong(String number) {
		return stringToLong(number, -1);
	}
	
}
