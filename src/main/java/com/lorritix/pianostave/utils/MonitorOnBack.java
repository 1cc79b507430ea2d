/*
 * Needs two back presses to exit. The first press records the time and shows a prompt, and a
 * second press within 2500 ms finishes the activity. A later second press starts a new window
 * instead, and since this state lives in the instance, the same instance must get each press.
 */
package com.lorritix.pianostave.utils;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;

import java.util.Date;

/**
 * 实现再点击一次退出功能
 */
public class MonitorOnBack {

	private int timeTag = 0;
	private long timeOne = 0;
	private long timeTwo = 0;

	public void onBack(BaseActivity activity) {
		Date date = new Date();
		
		// 获取当前的系统时间
		if (timeTag == 0) {
			timeOne = date.getTime(); // 获取当前时间的毫秒数
			timeTag = 1;
			activity.alertMessage("再点击一下退出"+activity.getString(R.string.app_name));
		} else if (timeTag == 1) {
			timeTwo = date.getTime();
			if (timeTwo - timeOne <= 2500) {
				timeTag = 0;
				activity.finish();
			} else {
				timeTag = 1;
				timeOne = date.getTime();
				activity.alertMessage("再点击一下退出"+activity.getString(R.string.app_name));
			}
		}
	}
}
