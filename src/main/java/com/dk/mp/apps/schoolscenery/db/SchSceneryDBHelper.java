/*
 * Stores school scenery images and their categories in two SQLite tables and reads them back as
 * Image and Type objects. Most methods reopen the shared database handle if an earlier call closed
 * it, and the public ones close it when done, so one instance can serve several calls in a row.
 * Inserts skip any row whose server id is already present, because the schema has no unique
 * constraint. Reads rebuild objects by column position, which ties them to the column order in the
 * two CREATE TABLE statements.
 */
package com.dk.mp.apps.schoolscenery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园风光的数据库操作
 * 
 * 
 */
public class SchSceneryDBHelper {
	/**
	 * Source of the handle, used to reopen sqlitedb after a method has closed it.
	 */
	private MySQLiteOpenHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;
	private static final String TABLE_SWTYPE = "SchoolSceneryType";// 风光类别表名
	private static final String ID_TYPE = "id_type";// 类别id
	/**
	 * NAME and IMAGE are column names used in both tables.
	 */
	private static final String NAME = "name";// 类别名称
	private static final String IMAGE = "image"; // 类别背景图
	private static final String TABLE_SW = "SchoolScenery"; // 风光表名
	private static final String ID_SW = "id_sw";// 风光id
	private static final String TYPE = "type";// 风光类型
	private static final String TIME = "time";// 风光上传时间
	private static final String LATITUDE = "latitude";// 风光拍摄纬度
	private static final String LONGITUDE = "longitude";// 风光拍摄经度
	private static final String USER = "user";// 风光发布人

	/**
	 * 获取数据库连接
	 * 
	 * @param context
	 */
	public SchSceneryDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	/**
	 * 获取创建校园风光表的sql语句
	 * 
	 * @return
	 */
	public static String createSchoolSceneryImgTable() {

		StringBuffer sql = new StringBuffer(
				"CREATE TABLE IF NOT EXISTS SchoolScenery(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_sw text");
		sql.append(",name text");
		sql.append(",image text");
		sql.append(",time text");
		sql.append(",latitude text");
		sql.append(",longitude text");
		sql.append(",user text");
		sql.append(",type text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 获取创建校园风光类别表的sql语句
	 * 
	 * @return
	 */
	public static String createSchoolSceneryTypeTable() {

		StringBuffer sql = new StringBuffer(
				"CREATE TABLE IF NOT EXISTS SchoolSceneryType(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_type text");
		sql.append(",name text");
		sql.append(",image text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 插入风光数据
	 * 
	 * @param list
	 */
	public void insertImg(List<Image> list) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		for (int i = 0; i < list.size(); i++) {
			Image img = list.get(i);
			// The try is per item, so a failing row is logged and the loop moves on to the next
			// image.
			try {
				ContentValues cv = new ContentValues();
				cv.put(ID_SW, img.getId());
				cv.put(NAME, img.getName());
				cv.put(IMAGE, img.getImage());
				cv.put(TIME, img.getTime());
				cv.put(LATITUDE, img.getLatitude());
				cv.put(LONGITUDE, img.getLongitude());
				cv.put(USER, img.getUser());
				cv.put(TYPE, img.getIdType());

				// checkImage leaves the handle open, so the loop can keep inserting; the single
				// close comes after the loop.
				boolean b = checkImage(img.getId());
				if (!b) {
					sqlitedb.insert(TABLE_SW, null, cv);
				}

			} catch (Exception e) {
				Logger.info("\u63d2\u5165\u6821\u56ed\u98ce\u5149\u6570\u636e\u5931\u8d25:" + img.getName());
				e.printStackTrace();
			}
		}
		sqlitedb.close();
	}

	/**
	 * 插入风光分类信息
	 * 
	 * @param list
	 */
	public void insertImgType(List<Type> list) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		// Unlike insertImg, one try wraps the whole loop, so the first failure stops the remaining
		// types from being inserted.
		try {
			for (int i = 0; i < list.size(); i++) {
				Type t = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID_TYPE, t.getId());
				cv.put(NAME, t.getName());
				cv.put(IMAGE, t.getImage());

				boolean b = checkType(t.getId());
				if (!b) {
					sqlitedb.insert(TABLE_SWTYPE, null, cv);
				}
				Logger.info("\u63d2\u5165\u6821\u56ed\u98ce\u5149\u5206\u7c7b" + t.getName());
			}
		} catch (Exception e) {
			Logger.info("\u63d2\u5165\u6821\u56ed\u98ce\u5149\u5206\u7c7b\u6570\u636e\u5931\u8d25");
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}

	}

	/**
	 * 查询是否已有该风光图片
	 * 
	 * @param id
	 * @return
	 */
	private boolean checkImage(String id) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		String sql = "SELECT * FROM " + TABLE_SW + " WHERE " + ID_SW + "=?";
		// Existence is judged by row count, so one or more matching rows, duplicates included,
		// give true.
		Cursor cur = sqlitedb.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cur != null) {
			count = cur.getCount();
		}

		if (cur != null) {
			cur.close();
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询是否已有该类别
	 * 
	 * @param id
	 * @return
	 */
	private boolean checkType(String id) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		String sql = "SELECT * FROM " + TABLE_SWTYPE + " WHERE " + ID_TYPE
				+ "=?";
		Cursor cur = sqlitedb.rawQuery(sql, new String[] { String.valueOf(id) });
		if (cur != null) {
			count = cur.getCount();
		}

		if (cur != null) {
			cur.close();
		}
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询数量
	 * 
	 * @return
	 */
	public int getCount() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		// Counts by loading every image row and reading the cursor size.
		String sql = "SELECT * FROM " + TABLE_SW;
		Cursor cur = sqlitedb.rawQuery(sql, null);
		if (cur != null) {
			count = cur.getCount();
		}

		if (cur != null) {
			cur.close();
		}
		sqlitedb.close();
		return count;
	}

	/**
	 * 获取风光类别信息
	 * 
	 * @return
	 */
	public List<Type> getImageTypeList() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<Type> list = new ArrayList<Type>();
		Cursor cur = null;
		try {

			String sql = "SELECT * FROM " + TABLE_SWTYPE + "";
			cur = sqlitedb.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					Type t = new Type();
					// Index 1 skips the autoincrement id column, so these read id_type, name and
					// image.
					t.setId(cur.getString(1));
					t.setName(cur.getString(2));
					t.setImage(cur.getString(3));
					list.add(t);
				}
			}
		} catch (Exception e) {
			Logger.info("\u67e5\u8be2\u6821\u56ed\u98ce\u5149\u5206\u7c7b\u5217\u8868\u5931\u8d25");
		} finally {
			if (cur != null) {
				cur.close();
			}
			// Closing in finally means the next call on this instance relies on the reopen check
			// at its top.
			sqlitedb.close();
		}
		Logger.info("\u67e5\u8be2\u6821\u56ed\u98ce\u5149\u5206\u7c7b\u5217\u8868" + list.size());
		return list;
	}

	/**
	 * 查询风光数据
	 * 
	 * @param type
	 * @param lastTime
	 * @return
	 */
	public List<Image> getImageList(String type, String lastTime) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<Image> list = new ArrayList<Image>();
		Cursor cur = null;
		try {
			String sql = "";
			String[] args = null;
			// There are four query forms: the type filter is optional, and a lastTime keeps only
			// rows strictly older than it. Each returns at most 20 rows, newest first. Passing the
			// time of the last row shown fetches the next page: a page ending at time T is
			// followed by rows with time < T. The time column is text, so ORDER BY and < compare
			// the strings character by character.
			if (StringUtils.isNotEmpty(type)) {
				if (StringUtils.isNotEmpty(lastTime)) {
					sql = "SELECT * FROM " + TABLE_SW + " WHERE " + TYPE
							+ "=? and " + TIME + "<?  ORDER BY " + TIME
							+ " DESC  limit 0,20";
					args = new String[] { type, lastTime };
				} else {
					sql = "SELECT * FROM " + TABLE_SW + " WHERE " + TYPE
							+ "=?  ORDER BY " + TIME + " DESC  limit 0,20";
					args = new String[] { type };
				}

			} else {
				if (StringUtils.isNotEmpty(lastTime)) {
					sql = "SELECT * FROM " + TABLE_SW + " WHERE " + TIME
							+ "<?  ORDER BY " + TIME + " DESC  limit 0,20";
					args = new String[] { lastTime };
				} else {
					sql = "SELECT * FROM " + TABLE_SW + " ORDER BY " + TIME
							+ " DESC  limit 0,20";
				}
			}

			// args stays null in the unfiltered case, which rawQuery accepts for a query without
			// placeholders.
			cur = sqlitedb.rawQuery(sql, args);
			if (cur != null) {
				while (cur.moveToNext()) {
					Image img = new Image();
					// Positions 1 to 8 follow the column order of createSchoolSceneryImgTable; the
					// name is passed through StringUtils.checkEmpty.
					img.setId(cur.getString(1));
					img.setName(StringUtils.checkEmpty(cur.getString(2)));
					img.setImage(cur.getString(3));
					img.setTime(cur.getString(4));
					img.setLatitude(cur.getString(5));
					img.setLongitude(cur.getString(6));
					img.setUser(cur.getString(7));
					img.setIdType(cur.getString(8));
					list.add(img);
				}
			}
		} catch (Exception e) {
			Logger.info("\u67e5\u8be2\u6821\u56ed\u98ce\u5149\u5217\u8868\u5931\u8d25");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
	}

	/**
	 * 查询最新的风光时间
	 * 
	 * @return
	 */
	public String getLastTime() {
		Cursor cur = null;
		String lastTime = null;
		try {

			// Takes the greatest time string in the table; null is returned when the table is
			// empty or the query fails.
			String sql = "SELECT " + TIME + " FROM " + TABLE_SW +" ORDER BY "
					+ TIME+ " DESC limit 0,1";
			cur = sqlitedb.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					lastTime = cur.getString(0);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return lastTime;
	}

	/**
	 * 按类型删除风光
	 * 
	 * @param type
	 */
	public void delete(String type) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		try {
			// Removes every image of the given type; String.valueOf turns a null type into the
			// string "null".
			sqlitedb.delete(TABLE_SW, TYPE + "=?", new String[] { String.valueOf(type) });
		} catch (Exception e) {
			Logger.info("\u5220\u9664\u65b0\u95fb\u5931\u8d25" + type);
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
	}

}
