package com.lorritix.pianostave.chat;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The chat helper's data: the stored account, and the contact list in the app database.
 */
public class DemoHXSDKModel extends HXSDKModel {
	private UserDao userDao;

	public DemoHXSDKModel(Context context) {
		super(context);
	}

	public Map<String, User> getContactList() {
		if (userDao == null) {
			userDao = new UserDao(context);
		}
		return userDao.getContactList();
	}

	public void closeDB() {
		if (userDao != null) {
			userDao.closeDB();
			userDao = null;
		}
	}

	/**
	 * The chats whose messages give no notification: the app offers no way to mute a chat.
	 */
	public List<String> getDisabledGroups() {
		return null;
	}

	public List<String> getDisabledIds() {
		return null;
	}
}
