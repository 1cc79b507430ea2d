/*
 * Reports whether the active network is a connected Wi-Fi link, and reads the system User-Agent.
 */
package com.lorritix.pianostave.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorritix.pianostave.app.PianoApp_;

/**
 * 网络状态
 */
public class NetworkUtils {

	/**
	 * 当前是否连接着wifi
	 * 
	 * @return
	 */
	public static boolean isWifi() {
		ConnectivityManager manager = (ConnectivityManager) PianoApp_.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, info is null and the answer is false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 系统默认的HTTP User-Agent
	 * 
	 * @return
	 */
	public static String getCurrentUserAgent() {
		// Empty string when the property is unset.
		return System.getProperty("http.agent", "");
	}
}
