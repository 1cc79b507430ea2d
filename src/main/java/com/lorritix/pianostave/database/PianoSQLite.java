package com.lorritix.pianostave.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorritix.pianostave.app.PianoApp_;

/**
 * The app's one database. Each table helper creates its own table; they share the connection,
 * which closes when every helper that opened it has closed it.
 */
public class PianoSQLite extends SQLiteOpenHelper {
	private static PianoSQLite instance;
	private int openCount;

	private PianoSQLite() {
		super(PianoApp_.getInstance(), "piano.db", null, 1);
	}

	public static synchronized PianoSQLite getInstance() {
		if (instance == null) {
			instance = new PianoSQLite();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized SQLiteDatabase openPianoSQLite() {
		openCount++;
		return getWritableDatabase();
	}

	public synchronized void closePianoSQLite() {
		if (openCount > 0 && --openCount == 0) {
			close();
		}
	}

	public boolean tabbleIsExist(String tabName) {
		Cursor cursor = getWritableDatabase().rawQuery(
				"select count(*) from sqlite_master where type='table' and name=?", new String[]{tabName});
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
