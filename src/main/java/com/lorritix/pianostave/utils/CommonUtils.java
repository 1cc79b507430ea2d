package com.lorritix.pianostave.utils;

import android.app.Activity;
import android.content.Intent;

public class CommonUtils {

	/**
	 * 屏幕宽度(像素)
	 * 
	 * @param activity
	 * @return
	 */
	public static int getWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 启动activity并等待结果
	 * 
	 * @param activity
	 * @param intent
	 * @param requestCode
	 */
	public static void launchActivityForResult(Activity activity,
			Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
}
