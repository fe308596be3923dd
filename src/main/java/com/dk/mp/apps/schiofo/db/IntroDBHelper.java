/*
 * Keeps the school introduction, history entries and colleges in three SQLite tables reached
 * through MySQLiteOpenHelper. The static create methods only build CREATE TABLE text; nothing here
 * runs them. Every reader and writer shares one handle: it reopens the handle if closed, works
 * inside try, logs any exception instead of throwing, and closes the handle in finally. The
 * introduction table is cleared before each insert, while history and colleges are upserted by
 * their server id. Readers map cursor columns by position, so column order in the create methods
 * must stay in step with the getString indexes.
 */
package com.dk.mp.apps.schiofo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.core.util.Logger;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园简介本地存储：学校简介、发展历史、学院。
 * Each table keeps the server's time stamp of its rows; getTimestap takes a table name as its key.
 * Every public method closes the shared handle when it finishes, and reopens it first if closed.
 */
public class IntroDBHelper {
	private static final String TABLE_SCHOOL_INFO = "INTRO_SCHOOL_INFO";
	/**
	 * Callers of getTimestap pass this exact spelling as the key.
	 */
	private static final String TABLE_HISTORY = "INTRO_HISTROY";
	private static final String TABLE_DEPART = "INTRO_DEPART";
	private static final String TIMESTAMP = "timestamp";

	private MySQLiteOpenHelper myOpenHelper;
	/**
	 * Shared by every method, and each method closes it when done, so every method checks and
	 * reopens it at its start.
	 */
	private SQLiteDatabase sqlitedb;

	public IntroDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		// Opened eagerly; the first method call uses this handle and then closes it.
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	/**
	 * 学校简介表：1 id_introduction, 2 content, 3 img, 4 timestamp
	 */
	public static String createSchoolInfoTable() {
		// The leading autoincrement id is column 0, which is why getIntroduction reads its fields
		// from index 1 up.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_SCHOOL_INFO + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_introduction text");
		sql.append(",content text");
		sql.append(",img text");
		sql.append("," + TIMESTAMP + " text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 发展历史表：1 id_history, 2 title, 3 context, 4 image, 5 time, 6 timestamp
	 */
	public static String createHistoryTable() {
		// All columns are text, so getHistory's ORDER BY time compares strings: "2005" sorts
		// before "2010", but "999" would sort after "1000".
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_HISTORY + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_history text");
		sql.append(",title text");
		sql.append(",context text");
		sql.append(",image text");
		sql.append(",time text");
		sql.append("," + TIMESTAMP + " text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 学院表：1 id_depart, 2 name, 3 content, 4 timestamp
	 */
	public static String createDepartTable() {
		// The autoincrement id is also what getDepartList orders by, so colleges come back in the
		// order they were first inserted.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_DEPART + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_depart text");
		sql.append(",name text");
		sql.append(",content text");
		sql.append("," + TIMESTAMP + " text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 获取某表最新的时间戳，表为空时返回null
	 * @param key 表名：INTRO_SCHOOL_INFO, INTRO_HISTROY 或 INTRO_DEPART
	 */
	public String getTimestap(String key) {
		// Reopens the shared handle if a previous call closed it.
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		// Stays null when the table is empty or the query throws, for example when key names a
		// table that does not exist.
		String res = null;
		Cursor cur = null;
		try {
			// Compared as text, like the other tables' time stamps.
			cur = sqlitedb.rawQuery("SELECT " + TIMESTAMP + " FROM " + key + " ORDER BY " + TIMESTAMP + " DESC limit 0,1", null);
			// The LIMIT 0,1 query returns at most one row, holding the greatest time stamp by text
			// order.
			if (cur.moveToNext()) {
				res = cur.getString(0);
			}
		} catch (Exception e) {
			Logger.info("获取时间戳失败");
		} finally {
			if (cur != null)
				cur.close();
			// The handle is closed even on success, so the next call on this helper must reopen
			// it.
			sqlitedb.close();
		}
		return res;
	}

	/**
	 * 获取学校简介，没有时返回null
	 */
	public Introduction getIntroduction() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Introduction intro = null;
		Cursor cur = null;
		try {
			cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_SCHOOL_INFO + " ORDER BY " + TIMESTAMP + " DESC limit 0,1", null);
			// A row whose content column (index 2) is null counts as no introduction, so null is
			// returned.
			if (cur.moveToNext() && cur.getString(2) != null) {
				intro = new Introduction();
				intro.setIdIntroduction(cur.getString(1));
				intro.setContent(cur.getString(2));
				intro.setImg(cur.getString(3));
				intro.setTimeStamp(cur.getString(4));
			}
		} catch (Exception e) {
			Logger.info("获取学校简介失败");
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}
		return intro;
	}

	/**
	 * 更新学校简介：只保留最新的一条
	 */
	public void updateSchoolInfo(Introduction intro) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put("id_introduction", intro.getIdIntroduction());
			cv.put("content", intro.getContent());
			cv.put("img", intro.getImg());
			cv.put(TIMESTAMP, intro.getTimeStamp());
			// Clearing first keeps at most one row, so the LIMIT 1 read in getIntroduction returns
			// the last saved introduction.
			sqlitedb.delete(TABLE_SCHOOL_INFO, null, null);
			sqlitedb.insert(TABLE_SCHOOL_INFO, null, cv);
		} catch (Exception e) {
			Logger.info("更新学校简介失败");
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 获取发展历史，按时间排序，不返回null
	 */
	public List<History> getHistory() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		// Created before the query, so an empty table or a failed query returns an empty list
		// rather than null.
		List<History> list = new ArrayList<History>();
		Cursor cur = null;
		try {
			// Sorted by the text time column, not by the server time stamp.
			cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_HISTORY + " ORDER BY time", null);
			while (cur.moveToNext()) {
				History h = new History();
				h.setIdHistory(cur.getString(1));
				h.setTitle(cur.getString(2));
				h.setContext(cur.getString(3));
				h.setImage(cur.getString(4));
				h.setTime(cur.getString(5));
				h.setTimeStamp(cur.getString(6));
				list.add(h);
			}
		} catch (Exception e) {
			Logger.info("获取发展历史失败");
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}
		return list;
	}

	/**
	 * 存储发展历史：有则更新，无则增加
	 */
	public void updateHistory(List<History> list) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			// A null list throws inside try and is only logged; no rows change.
			for (History h : list) {
				ContentValues cv = new ContentValues();
				cv.put("id_history", h.getIdHistory());
				cv.put("title", h.getTitle());
				cv.put("context", h.getContext());
				cv.put("image", h.getImage());
				cv.put("time", h.getTime());
				cv.put(TIMESTAMP, h.getTimeStamp());
				// update returns the number of rows changed. A result of 0 means no row has this
				// id_history yet, so one is inserted. Rows stored earlier but missing from the
				// list are kept.
				if (sqlitedb.update(TABLE_HISTORY, cv, "id_history=?", new String[] { h.getIdHistory() }) == 0) {
					sqlitedb.insert(TABLE_HISTORY, null, cv);
				}
			}
		} catch (Exception e) {
			Logger.info("存储发展历史失败");
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 存储学院：有则更新，无则增加
	 */
	public void insertTable(List<Depart> list) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			for (Depart d : list) {
				ContentValues cv = new ContentValues();
				cv.put("id_depart", d.getId());
				cv.put("name", d.getName());
				cv.put("content", d.getContent());
				cv.put(TIMESTAMP, d.getTimeStamp());
				// The same upsert, keyed by id_depart. Colleges already stored but absent from the
				// list stay in the table.
				if (sqlitedb.update(TABLE_DEPART, cv, "id_depart=?", new String[] { d.getId() }) == 0) {
					sqlitedb.insert(TABLE_DEPART, null, cv);
				}
			}
		} catch (Exception e) {
			Logger.info("存储学院失败");
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 按名称查询学院，名称为空时返回全部，不返回null
	 */
	public List<Depart> getDepartList(String name) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<Depart> list = new ArrayList<Depart>();
		Cursor cur = null;
		try {
			// The name is bound as a parameter wrapped in %. An empty name gives "%%" and matches
			// every row. A null name becomes "%null%" and matches only names containing that text.
			cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_DEPART + " WHERE name LIKE ? ORDER BY id", new String[] { "%" + name + "%" });
			while (cur.moveToNext()) {
				Depart d = new Depart();
				// Index 0 is the autoincrement id, so the college fields start at index 1.
				d.setId(cur.getString(1));
				d.setName(cur.getString(2));
				d.setContent(cur.getString(3));
				d.setTimeStamp(cur.getString(4));
				list.add(d);
			}
		} catch (Exception e) {
			Logger.info("查询学院失败");
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}
		return list;
	}
}
