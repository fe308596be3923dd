/*
 * Manages its own SQLite database named alerm at version 1. onCreate builds the reminder table the
 * first time the database is opened. saveAlerm inserts one row per call and closes the handle each
 * time.
 */
package com.dk.mp.core.activity.alerm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.Logger;

/**
 * 提醒的本地存储，与ScheduleDBHelper一样使用自己的数据库
 */
public class AlermDBHelper extends SQLiteOpenHelper {
	private final static String T_ALERM = "T_ALERM";

	public AlermDBHelper(Context context) {
		// Version 1 with an empty onUpgrade: raising the version as things stand would leave the
		// existing table unchanged.
		super(context, "alerm", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must match the keys used in saveAlerm.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + T_ALERM + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",EVENT_ID integer");
		sql.append(",KEY_ALERM text");
		sql.append(",TITLE text");
		sql.append(",CONTENT text");
		sql.append(",TIME text");
		sql.append(",TIME_START text");
		sql.append(",TIME_END text");
		sql.append(",SPACE integer");
		sql.append(" )");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存提醒
	 */
	public void saveAlerm(Alerm alerm) {
		// Each call opens the database itself, and the finally block closes it.
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues cv = new ContentValues();
			cv.put("EVENT_ID", alerm.getEventId());
			cv.put("KEY_ALERM", alerm.getKey());
			cv.put("TITLE", alerm.getTitle());
			cv.put("CONTENT", alerm.getContent());
			cv.put("TIME", alerm.getTime());
			cv.put("TIME_START", alerm.getTime_start());
			cv.put("TIME_END", alerm.getTime_end());
			cv.put("SPACE", alerm.getSpace());
			db.insert(T_ALERM, null, cv);
		} catch (Exception e) {
			// Errors are logged, not thrown, so the caller cannot tell a failed save from a good
			// one; no row id is returned either.
			Logger.error("saveAlerm", e);
		} finally {
			db.close();
		}
	}
}
