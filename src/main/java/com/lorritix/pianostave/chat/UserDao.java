/*
 * Keeps chat contacts in chat_user_tab of the shared app database. The constructor takes a hold on
 * the connection and creates the table when it is absent. Saves use replace on the username
 * primary key. getContactList reads every row into a map keyed by user name.
 */
package com.lorritix.pianostave.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts (user name, nick, avatar) in the app database, one row per user name.
 */
public class UserDao {
	private SQLiteDatabase db;
	private String TabName = "chat_user_tab";

	public UserDao(Context context) {
		// An error while opening or creating the table is logged, not thrown.
		try {
			db = PianoSQLite.getInstance().openPianoSQLite();
			if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
				db.execSQL("create table if not exists " + TabName + " (username varchar(100) primary key,"
						+ " nick varchar(100), avatar varchar(255));");
			}
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

	public void saveContactList(List<User> contactList) {
		for (User user : contactList) {
			saveContact(user);
		}
	}

	/**
	 * Adds the user, or replaces the stored nick and avatar.
	 */
	public void saveContact(User user) {
		ContentValues values = new ContentValues();
		values.put("username", user.getUsername());
		values.put("nick", user.getNick());
		values.put("avatar", user.getAvatar());
		db.replace(TabName, null, values);
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		// Columns are read by index in this order: 0 username, 1 nick, 2 avatar.
		Cursor cursor = db.query(TabName, new String[]{"username", "nick", "avatar"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				User user = new User(cursor.getString(0));
				user.setNick(cursor.getString(1));
				user.setAvatar(cursor.getString(2));
				users.put(user.getUsername(), user);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return users;
	}

	public void closeDB() {
		// Gives back this object's hold on the shared connection; the database closes only when
		// the last holder has closed.
		PianoSQLite.getInstance().closePianoSQLite();
	}
}
