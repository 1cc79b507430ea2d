/*
 * Thin wrappers over android.util.Log; println and outException use a fixed tag, and
 * String.valueOf logs a null message as "null".
 */
package com.lorritix.pianostave.utils;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "pianostave";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void println(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void outException(Exception e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
