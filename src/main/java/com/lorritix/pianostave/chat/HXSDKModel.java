/*
 * Keeps the chat account id and password in the app's default preferences under "hx_id" and
 * "hx_password". The getters return null when a key is unset. The context field is for subclasses.
 */
package com.lorritix.pianostave.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorritix.pianostave.cache.AppSharePreference;

/**
 * What the chat helper keeps between runs: the chat account and its password, in the app's
 * preferences.
 */
public class HXSDKModel {
	protected Context context;

	public HXSDKModel(Context context) {
		this.context = context;
	}

	public String getHXId() {
		return AppSharePreference.getAppDefaultSharedPreferences().getString("hx_id", null);
	}

	public void setHXId(String hxId) {
		store("hx_id", hxId);
	}

	public String getPassword() {
		return AppSharePreference.getAppDefaultSharedPreferences().getString("hx_password", null);
	}

	public void setPassword(String password) {
		store("hx_password", password);
	}

	private void store(String key, String value) {
		SharedPreferences.Editor editor = AppSharePreference.getAppDefaultSharedPreferences().edit();
		// A null value removes the key, so logout's null writes make the getters return null
		// again. commit writes synchronously.
		editor.putString(key, value);
		editor.commit();
	}
}
