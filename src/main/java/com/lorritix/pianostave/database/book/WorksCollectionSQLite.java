/*
 * Stores collected scores in works_collection of the PianoSQLite database; each row has an
 * autoincrement id that records insertion order. insertMusic is an upsert built from
 * queryMusicScoreInfo, which returns the first matching row or null, and the private updateTitle,
 * with an insert as the fallback. Entries can be deleted singly by book and staff or all at once
 * for a book. queryMusicScoreInfos lists them in id order, optionally narrowed to one book and
 * staff.
 */
package com.lorritix.pianostave.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品收藏
 */
public class WorksCollectionSQLite {

	public SQLiteDatabase db;

	public String TabName = "works_collection";
	/**
	 * Used for the bookId column; SQLite treats column names case-insensitively, so "bookID" and
	 * "bookId" name the same column.
	 */
	private String kEY_STRING = "bookID";

	public WorksCollectionSQLite() {
		try {
			db = PianoSQLite.getInstance().openPianoSQLite();

			// Guarded twice, by the existence check and by "if not exists", so an existing table
			// keeps its schema.
			if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
				// 创建表
				db.execSQL("create table if not exists "
						+ this.TabName
						+ "( id INTEGER primary key autoincrement, "
						+ "bookId varchar(100),"
						+ "bookName varchar(100), bookImg varchar(100),"
						+ "staffID varchar(100), staffName varchar(100));");
			}

		} catch (Exception ex) {
			ErrorUtils.outErrorLog(ex);
		}
	}

	/**
	 * Upsert keyed on bookId and staffID. With bookId <= 0 the lookup returns the oldest row of
	 * any book, so a non-empty table sends the call to updateTitle, and an insert follows when no
	 * row matches.
	 */
	public void insertMusic(MusicScoreInfo musicScore) {
		MusicScoreInfo musics = queryMusicScoreInfo(musicScore.bookId,
				musicScore.staffID);
		if (musics == null || !updateTitle(musicScore)) {
			ContentValues initialValues = new ContentValues();
			// bookId is bound as an integer, but the varchar column stores it as text, which
			// compares equal to the String.valueOf arguments in the where clauses.
			initialValues.put("bookId", musicScore.bookId);
			initialValues.put("bookName", musicScore.bookName);
			initialValues.put("bookImg", musicScore.bookImg);
			initialValues.put("staffID", musicScore.staffID);
			initialValues.put("staffName", musicScore.staffName);

			db.insert(TabName, null, initialValues);
		}
	}

	public boolean delete(int bookId, String staffID) {
		return db.delete(TabName, kEY_STRING + "=? and staffID=?",
				new String[] { String.valueOf(bookId), String.valueOf(staffID) }) > 0;
	}

	public boolean delete(BookInfo book) {
		// Removes every collected score of the book, whatever its staffID.
		return db.delete(TabName, kEY_STRING + "=?",
				new String[] { String.valueOf(book.bookID) }) > 0;
	}

	private boolean updateTitle(MusicScoreInfo musicScore) {
		ContentValues msInitialValues = new ContentValues();
		msInitialValues.put("bookId", musicScore.bookId);
		msInitialValues.put("bookName", musicScore.bookName);
		msInitialValues.put("bookImg", musicScore.bookImg);
		msInitialValues.put("staffID", musicScore.staffID);
		msInitialValues.put("staffName", musicScore.staffName);

		// Matches bookId and staffID exactly and leaves id untouched, so an updated entry keeps
		// its place in the id order.
		return db.update(
				TabName,
				msInitialValues,
				kEY_STRING + "=? and staffID=?",
				new String[] { String.valueOf(musicScore.bookId),
						String.valueOf(musicScore.staffID) }) > 0;
	}

	/** 查询一条收藏 **/
	public MusicScoreInfo queryMusicScoreInfo(int bookID, String staffID) {
		Cursor mCursor = null;

		try {
			String sql = "";
			String[] args = null;
			// With bookID <= 0 no filter applies, and the oldest row by id is returned, whatever
			// its book.
			if (bookID > 0) {
				sql = kEY_STRING + "=? and staffID=?";
				args = new String[] { String.valueOf(bookID), String.valueOf(staffID) };
			}
			mCursor = db.query(false, TabName, new String[] { "bookId",
					"bookName", "bookImg", "staffID", "staffName" }, sql,
					args, null, null, "id ASC", null);
			// Only the first row is read; further rows for the same book and staff are ignored.
			if (mCursor.moveToNext()) {
				MusicScoreInfo musicScore = new MusicScoreInfo();
				musicScore.bookId = NumberUtils.stringToInt(mCursor
						.getString(mCursor.getColumnIndex("bookId")));// 书id
				musicScore.bookName = mCursor.getString(mCursor
						.getColumnIndex("bookName"));// 书名
				musicScore.bookImg = mCursor.getString(mCursor
						.getColumnIndex("bookImg"));// 书封面
				musicScore.staffID = mCursor.getString(mCursor
						.getColumnIndex("staffID"));// 乐谱id
				musicScore.staffName = mCursor.getString(mCursor
						.getColumnIndex("staffName"));// 乐谱名称
				return musicScore;
			}
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) mCursor.close();
		}
		// null means either no match or a logged error; insertMusic treats both as a reason to
		// insert.
		return null;
	}
	
	/** 查询收藏列表 **/
	public List<MusicScoreInfo> queryMusicScoreInfos(String bookID, String staffID) {
		List<MusicScoreInfo> musicScoreInfos = new ArrayList<MusicScoreInfo>();
		Cursor mCursor = null;

		try {
			String sql = "";
			String[] args = null;
			// The filter applies only when both ids are non-empty, so "" for either lists the
			// whole collection. A null bookID, or a null staffID with a non-empty bookID, throws
			// here; the catch logs it and an empty list is returned.
			if (!bookID.equals("") && !staffID.equals("")) {
				sql = kEY_STRING + "=? and staffID=?";
				args = new String[] { bookID, staffID };
			}
			mCursor = db.query(false, TabName, new String[] { "bookId",
					"bookName", "bookImg", "staffID", "staffName" }, sql,
					args, null, null, "id ASC", null);
			while (mCursor.moveToNext()) {
				MusicScoreInfo musicScore = new MusicScoreInfo();
				musicScore.bookId = NumberUtils.stringToInt(mCursor
						.getString(mCursor.getColumnIndex("bookId")));// 书id
				musicScore.bookName = mCursor.getString(mCursor
						.getColumnIndex("bookName"));// 书名
				musicScore.bookImg = mCursor.getString(mCursor
						.getColumnIndex("bookImg"));// 书封面
				musicScore.staffID = mCursor.getString(mCursor
						.getColumnIndex("staffID"));// 乐谱id
				musicScore.staffName = mCursor.getString(mCursor
						.getColumnIndex("staffName"));// 乐谱名称
				musicScoreInfos.add(musicScore);
			}
		} catch (Exception e) {
			ErrorUtils.outErrorLog(e);
		} finally {
			if(mCursor != null && !mCursor.isClosed()) mCursor.close();
		}
		// After a failure during reading, the rows gathered so far are returned.
		return musicScoreInfos;
	}

	// 关闭数据库
	public void closeTab() {
		// This instance does not reopen the database; a new instance calls openPianoSQLite again.
		PianoSQLite.getInstance().closePianoSQLite();
	}

}
