/*
 * Keeps music score entries in the music_tab table of the database obtained from the PianoSQLite
 * singleton, separated by account id and staff type. The constructor opens that database and
 * creates the table if it is missing, so an instance must exist before any other method runs.
 * insertMusic works as an upsert: queryMusicScoreInfo checks for a matching row, updateTitle tries
 * to overwrite it, and a plain insert follows when nothing was updated. initMusicScoreSQL parses a
 * JSON array from a stream and passes each entry through insertMusic. closeTab closes the database
 * through PianoSQLite.
 */
package com.lorritix.pianostave.database.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.FileManage;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NumberUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicScoreSQLite {
	/**
	 * Set only by the constructor. If opening fails, the exception is only logged and this stays
	 * null; later inserts, updates and deletes then throw, and queryMusicScoreInfo returns an
	 * empty list.
	 */
	public SQLiteDatabase db;
	private String TabName = "music_tab";
	/**
	 * Name of the account column; every where clause in this class starts with it.
	 */
	private String kEY_STRING = "accountid";

	public MusicScoreSQLite() {
		try {
			db = PianoSQLite.getInstance().openPianoSQLite();

			// Creation is guarded twice, by this check and by "if not exists", so an existing
			// table keeps its schema and columns added here never reach it.
			if (!PianoSQLite.getInstance().tabbleIsExist(TabName)) {
				// 创建表
				db.execSQL("create table if not exists " + this.TabName + " ("
						+ kEY_STRING + " varchar(100), bookId varchar(100),"
						+ "staffID varchar(100), bookName varchar(100), "
						+ "staffName varchar(100),staffAuthor varchar(100),"
						+ "vedioUrl varchar(100),staffDesc varchar(100),"
						+ "staffDuration varchar(100),"
						+ "markLevel integer,times varchar(100),"
						+ "totalTime integer,latestDate varchar(100),"
						+ "sortID integer,staffType varchar(10)," + "localUri varchar(100));");
			}

		} catch (Exception ex) {
			ErrorUtils.outErrorLog(ex);
		}
	}

	public void insertMusic(MusicScoreInfo musicScore) {
		// Looks up the row by account, staffType, bookId and staffID. With bookId <= 0 the lookup
		// ignores book and staff, so any existing row of this account and type sends the call to
		// updateTitle. With staffID "" it matches any staff of the book. If updateTitle changes no
		// row, the score is inserted.
		List<MusicScoreInfo> musics = queryMusicScoreInfo(musicScore.accountid,
				musicScore.staffType, musicScore.bookId, musicScore.staffID);
		if (musics.size() == 0 || !updateTitle(musicScore)) {
			ContentValues initialValues = new ContentValues();
			initialValues.put("accountid", musicScore.accountid);
			// bookId is bound as text here and as an integer in updateTitle. The varchar column
			// gives text affinity, so both are stored as the same text and compare equal to the
			// String.valueOf arguments in the where clauses.
			initialValues.put("bookId", String.valueOf(musicScore.bookId));
			initialValues.put("staffID", musicScore.staffID);
			initialValues.put("bookName", musicScore.bookName);
			initialValues.put("staffName", musicScore.staffName);
			initialValues.put("staffAuthor", musicScore.staffAuthor);
			initialValues.put("vedioUrl", musicScore.vedioUrl);
			initialValues.put("staffDesc", musicScore.staffDesc);
			// markLevel is bound as text, but the column is integer, so SQLite stores numeric text
			// as an integer; queryMusicScoreInfo reads it back with getString and parses it.
			initialValues.put("markLevel",
					String.valueOf(musicScore.markLevel));
			initialValues.put("staffDuration", musicScore.staffDuration);
			initialValues.put("times", musicScore.times);
			initialValues.put("sortID", musicScore.sortID);
			initialValues.put("totalTime", musicScore.totalTime);
			initialValues.put("latestDate", musicScore.latestDate);
			initialValues.put("staffType", musicScore.staffType);
			initialValues.put("localUri", musicScore.localUri);

			db.insert(TabName, null, initialValues);
		}
	}

	public boolean deleteTitle(BookInfo bookInfo) {
		// Removes only rows with staffType '1', the type initMusicScoreSQL assigns, for the given
		// account and book. "bookID" matches the bookId column because SQLite column names are
		// case-insensitive. Returns true if at least one row was removed.
		return db.delete(TabName, kEY_STRING
				+ "=? and staffType='1' and bookID=?",
				new String[] { String.valueOf(bookInfo.accountid),
						String.valueOf(bookInfo.bookID) }) > 0;
	}

	public boolean updateTitle(MusicScoreInfo musicScore) {
		ContentValues msInitialValues = new ContentValues();
		msInitialValues.put("accountid", musicScore.accountid);
		msInitialValues.put("bookId", musicScore.bookId);
		msInitialValues.put("staffID", musicScore.staffID);
		msInitialValues.put("bookName", musicScore.bookName);
		msInitialValues.put("staffName", musicScore.staffName);
		msInitialValues.put("staffAuthor", musicScore.staffAuthor);
		msInitialValues.put("vedioUrl", musicScore.vedioUrl);
		msInitialValues.put("staffDesc", musicScore.staffDesc);
		msInitialValues
				.put("markLevel", String.valueOf(musicScore.markLevel));
		msInitialValues.put("staffDuration", musicScore.staffDuration);
		msInitialValues.put("times", musicScore.times);
		msInitialValues.put("sortID", musicScore.sortID);
		msInitialValues.put("totalTime", musicScore.totalTime);
		msInitialValues.put("latestDate", musicScore.latestDate);
		msInitialValues.put("staffType", musicScore.staffType);
		msInitialValues.put("localUri", musicScore.localUri);

		// Unlike the lookup in insertMusic, this clause always compares all four keys exactly.
		// With bookId 0 it only updates a row whose stored bookId is "0". Every column, including
		// the key columns, is overwritten with the score's values.
		return db.update(
				TabName,
				msInitialValues,
				kEY_STRING + "=? and staffType=? and bookID=? and staffID=?",
				new String[] { String.valueOf(musicScore.accountid),
						String.valueOf(musicScore.staffType),
						String.valueOf(musicScore.bookId),
						String.valueOf(musicScore.staffID) }) > 0;
	}

	/** 查询乐谱列表 **/
	public List<MusicScoreInfo> queryMusicScoreInfo(String accountid,
			String staffType, int bookID, String staffID) {
		List<MusicScoreInfo> musicScores = new ArrayList<MusicScoreInfo>();
		Cursor mCursor = null;

		try {
			String sql = "";
			String[] args;
			// Example: ("a1", "1", 5, "") builds "accountid=? and staffType=? and bookId=?" with
			// args ["a1","1","5"], while bookID 0 ignores the last two arguments entirely.
			if (bookID <= 0) {
				sql = kEY_STRING + "=? and staffType=?";
				args = new String[] { String.valueOf(accountid),
						String.valueOf(staffType) };
			} else {
				// A null staffID with a positive bookID throws here; the empty catch swallows it,
				// and the method returns an empty list.
				if (!staffID.equals("")) {
					sql = kEY_STRING + "=? and staffType=? and bookId=? and staffID=?";
					args = new String[] { String.valueOf(accountid),
							String.valueOf(staffType), String.valueOf(bookID),
							staffID };
				} else {
					sql = kEY_STRING + "=? and staffType=? and bookId=?";
					args = new String[] { String.valueOf(accountid),
							String.valueOf(staffType), String.valueOf(bookID) };
				}
			}
			// Rows are sorted by sortID ascending. initMusicScoreSQL gives every entry sortID 0,
			// so the order among those rows is left to SQLite.
			mCursor = db
					.query(false, TabName, new String[] { "accountid",
							"bookId", "staffID", "bookName", "staffName",
							"staffAuthor", "vedioUrl", "staffDesc",
							"markLevel", "times", "sortID", "totalTime",
							"latestDate", "staffDuration", "staffType",
							"localUri" }, sql, args, null, null,
							"sortID ASC", null);
			while (mCursor.moveToNext()) {
				MusicScoreInfo musicScore = new MusicScoreInfo();
				musicScore.accountid = mCursor.getString(mCursor
						.getColumnIndex("accountid"));
				musicScore.bookId = NumberUtils.stringToInt(mCursor
						.getString(mCursor.getColumnIndex("bookId")));// 书id
				musicScore.staffID = mCursor.getString(mCursor
						.getColumnIndex("staffID"));// 乐谱id
				musicScore.bookName = mCursor.getString(mCursor
						.getColumnIndex("bookName"));// 书名
				musicScore.staffName = mCursor.getString(mCursor
						.getColumnIndex("staffName"));// 乐谱名称
				musicScore.staffAuthor = mCursor.getString(mCursor
						.getColumnIndex("staffAuthor"));// 演奏者
				musicScore.vedioUrl = mCursor.getString(mCursor
						.getColumnIndex("vedioUrl"));// 原唱视频
				musicScore.staffDesc = mCursor.getString(mCursor
						.getColumnIndex("staffDesc"));// 乐谱描述
				musicScore.markLevel = NumberUtils.stringToInt(mCursor
						.getString(mCursor.getColumnIndex("markLevel")));// 评级
				musicScore.staffDuration = mCursor.getString(mCursor
						.getColumnIndex("staffDuration"));// 时长
				musicScore.times = mCursor
						.getString(mCursor.getColumnIndex("times"));
				musicScore.sortID = mCursor.getInt(mCursor
						.getColumnIndex("sortID"));// 排序id
				musicScore.totalTime = mCursor.getString(mCursor
						.getColumnIndex("totalTime"));// 总时长
				musicScore.latestDate = mCursor.getString(mCursor
						.getColumnIndex("latestDate"));// 最新时间
				musicScore.staffType = mCursor.getString(mCursor
						.getColumnIndex("staffType"));// staff类型
				musicScore.localUri = mCursor.getString(mCursor
						.getColumnIndex("localUri"));// 本地uri
				musicScores.add(musicScore);
			}
		} catch (Exception e) {
		} finally {
			if(mCursor != null && !mCursor.isClosed()) mCursor.close();
		}
		// Any failure while reading ends the loop and returns the rows built so far, possibly
		// none, so callers cannot tell an error from no match.
		return musicScores;
	}

	/**
	 * 初始化数据
	 */
	public void initMusicScoreSQL(String accountid, InputStream is) {
		try {
			// The whole stream is read into one string and parsed as a single JSON array of score
			// objects.
			String json = FileManage.getFileString(is);
			JSONArray jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObjectMusic = jsonArray.getJSONObject(i);
				MusicScoreInfo musicScore = new MusicScoreInfo();
				musicScore.accountid = accountid;
				// Type "1" marks these entries as the ones deleteTitle later removes by book.
				musicScore.staffType = "1";
				// getString throws when a key is missing. The catch then ends the loop, so objects
				// before the bad one stay inserted and the rest are skipped.
				musicScore.bookId = NumberUtils.stringToInt(jObjectMusic
						.getString("BookId"));
				musicScore.staffID = jObjectMusic.getString("StaffID");
				musicScore.staffName = jObjectMusic.getString("StaffName");
				musicScore.staffAuthor = jObjectMusic
						.getString("StaffAuthor");
				musicScore.vedioUrl = jObjectMusic.getString("VedioUrl");
				musicScore.staffDesc = jObjectMusic.getString("StaffDesc");
				musicScore.sortID = 0;
				// Joins the preference's book path, the account id and the book id. For example,
				// book path "B/", account "a1" and BookId "5" give "B/a1/5"; no separator is added
				// after the book path.
				musicScore.localUri = AppSharePreference.getBookPath()+accountid+"/"+musicScore.bookId;
				insertMusic(musicScore);
			}
		} catch (Exception e) {
			LogUtils.outException(e);
		} finally {
			// The stream is closed whatever happened, so callers must not reuse it.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 关闭数据库
	public void closeTab() {
		// This instance does not reopen the database; only constructing a new instance calls
		// openPianoSQLite again.
		PianoSQLite.getInstance().closePianoSQLite();
	}

}
