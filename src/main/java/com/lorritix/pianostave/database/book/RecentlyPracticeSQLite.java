/*
 * Records recently practised scores in recently_tab of the PianoSQLite database; no account column
 * separates the entries. The constructor opens the database and creates the table if it is
 * missing. insertMusic combines queryMusicScoreInfo, updateTitle and insert into an upsert keyed
 * on bookId and staffID. The delete methods remove one score or every score of a list of books,
 * and queryMusicScoreInfo lists rows in descending practiceDate order.
 */
package com.lorritix.pianostave.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentlyPracticeSQLite {
	/**
	 * Stays null if opening failed in the constructor, because that exception is only logged.
	 */
	private SQLiteDatabase db;
	private String TabName = "recently_tab";

	public RecentlyPracticeSQLite() {
		try {
			db = PianoSQLite.getInstance().openPianoSQLite();

			if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
				// 创建表
				db.execSQL("create table if not exists "
						+ this.TabName
						+ " (bookId varchar(100),"
						+ "staffID varchar(100), bookName varchar(100), "
						+ "staffName varchar(100),bookImg varchar(100),"
						+ "practiceDate integer);");
			}

		} catch (Exception ex) {
			ErrorUtils.outErrorLog(ex);
		}
	}

	/**
	 * Upsert keyed on bookId and staffID. With bookId <= 0 the lookup is unfiltered, so a
	 * non-empty table sends the call to updateTitle, and an insert follows when no row matches.
	 */
	public void insertMusic(RecentlyPracticeBean recentlyPracticeBean) {
		List<RecentlyPracticeBean> recentlyPracticeBeans = queryMusicScoreInfo(
				recentlyPracticeBean.bookId, recentlyPracticeBean.staffID);
		if (recentlyPracticeBeans.size() == 0 || !updateTitle(recentlyPracticeBean)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("bookId", recentlyPracticeBean.bookId);
			initialValues.put("staffID", recentlyPracticeBean.staffID);
			initialValues.put("bookName", recentlyPracticeBean.bookName);
			initialValues.put("staffName", recentlyPracticeBean.staffName);
			initialValues.put("bookImg", recentlyPracticeBean.bookImg);
			initialValues.put("practiceDate", recentlyPracticeBean.practiceDate);

			db.insert(TabName, null, initialValues);
		}
	}

	public boolean deleteTitle(RecentlyPracticeBean recentlyPracticeBean) {
		// The values are bound through String.valueOf, so a null staffID becomes the text "null"
		// and matches only rows that store that text.
		return db.delete(TabName, "bookID=? and staffID=?",
				new String[] { String.valueOf(recentlyPracticeBean.bookId),
						String.valueOf(recentlyPracticeBean.staffID) }) > 0;
	}
	
	public boolean delete(String bookIds) {
		if (bookIds == null) {
			return false;
		}
		List<String> ids = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		// Each comma-separated item is trimmed, stripped of surrounding single quotes and bound as
		// a parameter, so no item text enters the SQL string. Example: "'3', 7,,''" yields ids
		// ["3","7"] and placeholders "?,?"; the empty item and the "''" item are skipped.
		for (String id : bookIds.split(",")) {
			String value = id.trim();
			// The length check stops a lone "'" from being cut; it is kept as the id "'".
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (value.length() == 0) {
				continue;
			}
			if (placeholders.length() > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
			ids.add(value);
		}
		return db.delete(TabName, "bookID in (" + placeholders + ")",
				ids.toArray(new String[ids.size()])) > 0;
	}

	public boolean updateTitle(RecentlyPracticeBean recentlyPracticeBean) {
		ContentValues msInitialValues = new ContentValues();
		msInitialValues.put("bookId", recentlyPracticeBean.bookId);
		msInitialValues.put("staffID", recentlyPracticeBean.staffID);
		msInitialValues.put("bookName", recentlyPracticeBean.bookName);
		msInitialValues.put("staffName", recentlyPracticeBean.staffName);
		msInitialValues.put("bookImg", recentlyPracticeBean.bookImg);
		msInitialValues.put("practiceDate", recentlyPracticeBean.practiceDate);

		// Overwrites every column, including practiceDate, so practising the same score again
		// refreshes the existing row instead of adding a second one.
		return db.update(
				TabName,
				msInitialValues,
				"bookID=? and staffID=?",
				new String[] { String.valueOf(recentlyPracticeBean.bookId),
						String.valueOf(recentlyPracticeBean.staffID) }) > 0;
	}

	/** 查询最近练习列表 **/
	public List<RecentlyPracticeBean> queryMusicScoreInfo(int bookID,
			String staffID) {
		List<RecentlyPracticeBean> recentlyPracticeBeans = new ArrayList<RecentlyPracticeBean>();
		Cursor mCursor = null;

		try {
			String sql = "";
			String[] args = null;
			// staffID counts only when bookID is positive. It is bound through String.valueOf, so
			// a null value becomes "null".
			if (bookID > 0) {
				sql = "bookId=? and staffID=?";
				args = new String[] { String.valueOf(bookID), String.valueOf(staffID) };
			}
			mCursor = db.query(false, TabName, new String[] { "bookId",
					"staffID", "bookName", "staffName", "bookImg",
					"practiceDate" }, sql, args, null, null,
					"practiceDate DESC", null);
			while (mCursor.moveToNext()) {
				RecentlyPracticeBean recentlyPracticeBean = new RecentlyPracticeBean();
				recentlyPracticeBean.bookId = NumberUtils.stringToInt(mCursor
						.getString(mCursor.getColumnIndex("bookId")));// 书id
				recentlyPracticeBean.staffID = mCursor.getString(mCursor
						.getColumnIndex("staffID"));// 乐谱id
				recentlyPracticeBean.bookName = mCursor.getString(mCursor
						.getColumnIndex("bookName"));// 书名
				recentlyPracticeBean.staffName = mCursor.getString(mCursor
						.getColumnIndex("staffName"));// 乐谱名称
				// Book 10 always gets a fixed cover address instead of its stored bookImg.
				if(10==recentlyPracticeBean.bookId){
					recentlyPracticeBean.bookImg = "http://img.sheetmusic.example/piano/book/10_1402140881.png";
				}else{
					recentlyPracticeBean.bookImg = mCursor.getString(mCursor
							.getColumnIndex("bookImg"));// 书封面
				}
				// practiceDate is an integer column but is read with getString, so the bean holds
				// its decimal text.
				recentlyPracticeBean.practiceDate = mCursor.getString(mCursor
						.getColumnIndex("practiceDate"));// 练习日期
				recentlyPracticeBeans.add(recentlyPracticeBean);
			}
		} catch (Exception e) {
		} finally {
			if(mCursor != null && !mCursor.isClosed()) mCursor.close();
		}
		// Errors are swallowed by the empty catch, so a failure returns the rows read up to that
		// point.
		return recentlyPracticeBeans;
	}

	// 关闭数据库
	public void closeTab() {
		PianoSQLite.getInstance().closePianoSQLite();
	}

}
