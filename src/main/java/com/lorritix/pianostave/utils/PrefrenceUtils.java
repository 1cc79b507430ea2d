/*
 * Saves, reads and clears one gift-data string in the UserPreference SharedPreferences file,
 * opened in private mode. The constructor opens the file and creates one Editor that every write
 * shares, and each write commits synchronously.
 */
package com.lorritix.pianostave.utils;

import android.content.Context;
import android.content.SharedPreferences;

/****
 *SharedPreferences数据存放类
 */
public class PrefrenceUtils {

	private static final String preferencesName = "UserPreference";// 存放在preferences中的文件名称。

	private static final String GiftDataKey = "GiftInfor";

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor editor;

	public PrefrenceUtils(Context context) {
		super();
		this.mContext = context;

		mSharedPreferences = mContext.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
		// This single Editor is reused by saveGiftData and clearGiftData; commit returns only
		// after the write has finished.
		editor = mSharedPreferences.edit();
	}

	// 保存礼物数据
	public void saveGiftData(String jsonArray) {
		LogUtils.println("礼物数据保存");
		// jsonArray must not be null, because toString is called on it; each save replaces the
		// previous value.
		editor.putString(GiftDataKey, jsonArray.toString());
		editor.commit();
	}

	// 获取礼物数据
	public String getGiftData(Context context) {
		LogUtils.println("礼物数据获取");
		// The constructor normally sets this field, so the context argument is only used if it is
		// null.
		if (mSharedPreferences==null) {
			mSharedPreferences=context
			.getSharedPreferences(
					preferencesName,
					Context.MODE_PRIVATE);
		}
		// An empty string means nothing has been saved, or the data was cleared.
		return mSharedPreferences.getString(GiftDataKey, "");
	}
	
	// 清除礼物数据
	public void clearGiftData() {
		LogUtils.println("礼物数据清除");
		// clear removes every key in the UserPreference file, not only the gift entry.
		editor.clear();
		editor.commit();
	}

}
