/*
 * Keeps a local SQLite copy of phone directory entries, each row holding a department id, name,
 * number and time text. createTable supplies the table definition for the shared open helper.
 * insertList upserts entries by department id, getList pages rows by descending time, query
 * matches a keyword, getLast reads the newest time and delete empties the table. Every public
 * method closes the shared database handle when it finishes and reopens it at the start if it is
 * closed, so one instance can serve several calls in turn.
 */
package com.dk.mp.apps.yellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.util.Logger;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class YellowPageDBHelper {
	/**
	 * Source of database handles, kept so each method can get a fresh writable handle after an
	 * earlier call closed the last one.
	 */
	private MySQLiteOpenHelper myOpenHelper;
	private static final String TABLE_YELLOWPAGE = "yellowpage";
	private static final String ID_DEPARTMENT = "id_department";
	private static final String NAME = "name";
	private static final String TEL = "tel";
	private static final String TIME = "time";

	/**
	 * Shared handle, opened in the constructor and closed in the finally block of every public
	 * method.
	 */
	private SQLiteDatabase sqlitedb;

	public YellowPageDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	/**
	 * 创建黄页表
	 * 
	 * @return
	 */
	public static String createTable() {
		// Column order here fixes the cursor indexes that getList and query read back: id is 0,
		// department id 1, name 2, tel 3 and time 4.
		StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS ");
		sql1.append(TABLE_YELLOWPAGE);
		sql1.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql1.append("," + ID_DEPARTMENT + " text");
		sql1.append("," + NAME + " text");
		sql1.append("," + TEL + " text");
		sql1.append("," + TIME + " text");
		sql1.append(" )");
		return sql1.toString();
	}

	/**
	 * 存储数据
	 * 
	 * @param list
	 */
	public void insertList(List<PhoneNum> list) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			for (int i = 0; i < list.size(); i++) {
				PhoneNum phoneNum = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID_DEPARTMENT, phoneNum.getId());
				cv.put(NAME, phoneNum.getName());
				cv.put(TEL, phoneNum.getNum());
				cv.put(TIME, phoneNum.getTime());
				// Upsert keyed on department id: a matching row is overwritten in place, otherwise
				// a new row is added.
				boolean bool = checkExsit(phoneNum.getId());
				if (bool) {// 有则更新
					sqlitedb.update(TABLE_YELLOWPAGE, cv,
							ID_DEPARTMENT + "=?", new String[] { String.valueOf(phoneNum.getId()) });
				} else {// 无则增加
					sqlitedb.insert(TABLE_YELLOWPAGE, null, cv);
				}
			}
		} catch (Exception e) {
			Logger.info("插入数据失败");
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 检查是否存在
	 * 
	 * @param str
	 * @return
	 */
	private boolean checkExsit(String str) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		// Counts the rows whose department id equals str. A null cursor counts as zero, so the
		// entry is then treated as new and inserted.
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_YELLOWPAGE
				+ " WHERE " + ID_DEPARTMENT + "=?", new String[] { String.valueOf(str) });

		if (cur != null)
			count = cur.getCount();
		if (cur != null) {
			cur.close();
		}

		return count > 0;
	}

	/**
	 * 查找列表中最后一条数据
	 * 
	 * @return
	 */
	public String getLast() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		String str = null;
		Cursor cur = null;
		try {
			// Times are compared as text, so the newest is the greatest string. Returns null when
			// the table is empty or the query fails.
			cur = sqlitedb.rawQuery("SELECT " + TIME + " FROM "
					+ TABLE_YELLOWPAGE + " ORDER BY time DESC limit 0,1", null);
			if (cur != null) {
				while (cur.moveToNext()) {
					str = cur.getString(0);
				}
			}
		} catch (Exception e) {
			Logger.info("获取最新一条数据的时间戳失败");
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}
		return str;
	}

	/**
	 * 查询黄页列表
	 * 
	 * @param time
	 * @return
	 */
	public List<PhoneNum> getList(String time) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<PhoneNum> list = new ArrayList<PhoneNum>();
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_YELLOWPAGE
					+ " ORDER BY time DESC limit 0,20";
			String[] args = null;
			// With a time, this returns the next 20 rows strictly older than that time, so a
			// caller pages by passing the time of the last row it already shows. Without a time it
			// returns the newest 20.
			if (time != null) {
				sql = "SELECT * FROM " + TABLE_YELLOWPAGE
						+ " WHERE time<?  ORDER BY time DESC limit 0,20";
				args = new String[] { time };
			}
			cur = sqlitedb.rawQuery(sql, args);
			if (cur != null) {
				while (cur.moveToNext()) {
					PhoneNum phoneNum = new PhoneNum();
					phoneNum.setId(cur.getString(1));
					phoneNum.setName(cur.getString(2));
					phoneNum.setNum(cur.getString(3));
					phoneNum.setTime(cur.getString(4));
					list.add(phoneNum);
				}
			}
		} catch (Exception e) {
			Logger.info("查询黄页列表失败");
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}

		return list;
	}

	/**
	 * 根据关键字查询列表
	 * 
	 * @param key
	 * @return
	 */
	public List<PhoneNum> query(String key) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Cursor cur = null;
		List<PhoneNum> list = new ArrayList<PhoneNum>();
		try {
			// The key is wrapped in % on both sides, so a key of 138 matches any name or number
			// that contains 138 anywhere. No row limit applies here.
			String pattern = "%" + key + "%";
			cur = sqlitedb.query(TABLE_YELLOWPAGE, null, NAME + " like ? or "
					+ TEL + " like ?", new String[] { pattern, pattern },
					null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					PhoneNum phoneNum = new PhoneNum();
					phoneNum.setId(cur.getString(1));
					phoneNum.setName(cur.getString(2));
					phoneNum.setNum(cur.getString(3));
					phoneNum.setTime(cur.getString(4));
					list.add(phoneNum);
				}
			}
		} catch (Exception e) {
			Logger.info("模糊查询黄页失败:" + key);
		} finally {
			if (cur != null)
				cur.close();
			sqlitedb.close();
		}

		return list;
	}

	/**
	 * 删除所有数据数据
	 */
	public void delete() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			// A null where clause removes every row.
			sqlitedb.delete(TABLE_YELLOWPAGE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("delete 数据失败");
		} finally {
			sqlitedb.close();
		}
	}
}
