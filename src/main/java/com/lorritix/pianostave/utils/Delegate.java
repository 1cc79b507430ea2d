/*
 * Passes values between screens through static fields shared by the whole process, where each
 * setter overwrites the last value. Only the generic object slot is used up on read: getObject
 * clears it, so a second call returns null until setObject runs again.
 */
package com.lorritix.pianostave.utils;

import com.lorritix.pianostave.bean.BookOnlineInfo;

public class Delegate {
	private static Object obj;
	private static int index;
	private static BookOnlineInfo bookOnlineInfo;
	private static String userName;
	private static String goldBean;
	private static String inviteCode;

	public static void setObject(Object o) {
		obj = o;
	}

	public static void setInt(int i) {
		index = i;
	}

	public static Object getObject() {
		Object info = new Object();
		info = obj;
		// Clearing the slot after the read hands each stored object out once.
		obj = null;
		return info;
	}

	public static int getInt() {
		return index;
	}

	public static void setBookOnlineInfo(BookOnlineInfo info) {
		bookOnlineInfo = info;
	}

	public static BookOnlineInfo getBookOnlineInfo() {
		return bookOnlineInfo;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		Delegate.userName = userName;
	}

	public static String getGoldBean() {
		return goldBean;
	}

	public static void setGoldBean(String goldBean) {
		Delegate.goldBean = goldBean;
	}
	
	public static String getInviteCode() {
		return inviteCode;
	}
	
	public static void setInviteCode(String inviteCode) {
		Delegate.inviteCode = inviteCode;
	}
}
