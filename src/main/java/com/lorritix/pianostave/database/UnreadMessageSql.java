package com.lorritix.pianostave.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.utils.ErrorUtils;

/**
 * Read state of the system messages, per account. isRead holds "true" or "false".
 */
public class UnreadMessageSql {
	private SQLiteDatabase db;
	private String TabName = "unread_message_tab";

	public UnreadMessageSql() {
		try {
			db = PianoSQLite.getInstance().openPianoSQLite();
			if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
				db.execSQL("create table if not exists " + TabName + " (messageID varchar(100),"
						+ "accountid varchar(100), createDate integer, isRead varchar(10));");
			}
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		}
	}

	/**
	 * Adds a message not stored yet; a stored one keeps its read state.
	 */
	public void insertMessage(String messageID, String accountid, String createDate, boolean isRead) {
		if (queryMessage(messageID, accountid, null) == null) {
			ContentValues values = new ContentValues();
			values.put("messageID", messageID);
			values.put("accountid", accountid);
			values.put("createDate", createDate);
			values.put("isRead", String.valueOf(isRead));
			db.insert(TabName, null, values);
		}
	}

	/**
	 * The earliest creation time stored for the account, or 0 when it has none.
	 */
	public long queryEarliestTime(String accountid) {
		Cursor cursor = db.rawQuery("select min(createDate) from " + TabName + " where accountid=?",
				new String[]{accountid});
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The stored read state of a message, or defaultValue when it is not stored.
	 */
	public String queryMessage(String messageID, String accountid, String defaultValue) {
		Cursor cursor = db.query(TabName, new String[]{"isRead"}, "messageID=? and accountid=?",
				new String[]{messageID, accountid}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
		} finally {
			cursor.close();
		}
	}

	public int queryUnreadMessage(String accountid) {
		Cursor cursor = db.rawQuery("select count(*) from " + TabName + " where accountid=? and isRead='false'",
				new String[]{accountid});
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Marks a message read, storing it if it was not.
	 */
	public void updataMessage(String messageID, String accountid, String createDate) {
		ContentValues values = new ContentValues();
		values.put("isRead", "true");
		if (db.update(TabName, values, "messageID=? and accountid=?", new String[]{messageID, accountid}) == 0) {
			insertMessage(messageID, accountid, createDate, true);
		}
	}

	public void closeTab() {
		PianoSQLite.getInstance().closePianoSQLite();
	}
}
