/*
 * Keeps campus map points in the local SQLite table T_MAP, one row per point keyed by ID_MAP, with
 * the image URLs joined by commas into IMG. The constructor opens a writable database. Each public
 * method reopens it if it is closed and closes it in finally, so one instance can serve several
 * calls in a row, such as getLast followed by insertTable. getLast supplies the newest load time
 * for incremental fetches, insertTable upserts the fetched points, and getMapList rebuilds
 * MapPoint objects.
 */
package com.dk.mp.apps.map.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.core.activity.map.MapPoint;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园地图dbhelper
 * 
 */
public class SchoolMapDBHelper {
	private MySQLiteOpenHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;

	/** 表 */
	private static final String T_MAP = "T_MAP";

	/** ID */
	private static final String ID_MAP = "ID_MAP";
	/** TITLE */
	private static final String TITLE = "TITLE";
	/** INTRO */
	private static final String INTRO = "INTRO";
	/** LATITUDE */
	private static final String LATITUDE = "LATITUDE";
	/** LONGITUDE */
	private static final String LONGITUDE = "LONGITUDE";
	/** LOADTIME */
	private static final String LOADTIME = "LOADTIME";
	/** IMG */
	private static final String IMG = "IMG";

	/**
	 * 创建表
	 */
	public static String createTable() {
		// Only builds the DDL string. The autoincrement id is column 0, so this column order fixes
		// the indexes 1 to 7 that getMapList reads by position.
		StringBuffer sb = new StringBuffer("");
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(T_MAP + "( ");
		sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sb.append("," + ID_MAP + " text");
		sb.append("," + TITLE + " text");
		sb.append("," + INTRO + " text");
		sb.append("," + LATITUDE + " text");
		sb.append("," + LONGITUDE + " text");
		sb.append("," + LOADTIME + " text");
		sb.append("," + IMG + " text");
		sb.append(" )");
		return sb.toString();
	}

	public SchoolMapDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	/**
	 * 添加地图点
	 * 
	 * @param list
	 */
	public void insertTable(List<MapPoint> list) {
		// Every method closes the database in finally, so a helper reused after getLast must
		// reopen it here.
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			for (int i=0;i<list.size();i++) {
				MapPoint map = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID_MAP, map.getId());
				cv.put(TITLE, map.getName());
				cv.put(INTRO, map.getDesc());
				cv.put(LATITUDE, map.getLats());
				cv.put(LONGITUDE, map.getLons());
				cv.put(LOADTIME, map.getTime());
				// Joins the image URLs with commas, for example ["a.jpg","b.jpg"] becomes
				// "a.jpg,b.jpg". An empty list stores "".
				String str="";
				for(int j=0;j<map.getImgList().size();j++){
					if(j==0){
						str+=map.getImgList().get(j);
					}else{
						str+=","+map.getImgList().get(j);
					}
				}
				cv.put(IMG, str);

				// Update if the id is present, otherwise insert. If an id appears twice in the
				// list, its second occurrence updates the row, so the last one wins.
				if (checkExist(map.getId())) {
					sqlitedb.update(T_MAP, cv, ID_MAP + "=?", new String[] { String.valueOf(map.getId()) });
					Logger.info("更新数据ok:" + map.getName());
				} else {
					sqlitedb.insert(T_MAP, null, cv);
					Logger.info("插入数据ok:" + map.getName());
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
	 * 通过id检查是否存在
	 * 
	 * @param id
	 */
	private boolean checkExist(String id) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		Cursor cur=null;
		String str = "SELECT * FROM " + T_MAP + " WHERE " + ID_MAP + "=?";
		// The id is bound as a query parameter. The cursor is only counted and then closed.
		cur = sqlitedb.rawQuery(str, new String[] { String.valueOf(id) });
		if (cur != null) {
			count = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		return count > 0 ? true : false;
	}

	/**
	 * 查询最后导入数据时间
	 */
	public String getLast() {
		String str =null;
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Cursor cur = null;
		try {
			// LOADTIME is text, so "newest" means the largest string. An empty table leaves str
			// null.
			String sql = "SELECT " + LOADTIME + " FROM " + T_MAP + "  ORDER BY "+ LOADTIME +" DESC limit 0,1";
			cur = sqlitedb.rawQuery(sql, null);

			if (cur != null) {
				while (cur.moveToNext()) {
					Logger.info("getLast  " + cur.getString(0));
					str = cur.getString(0);
				}
			}
		} catch (Exception e) {
			// Any query failure also yields null, which the caller treats like "no previous load".
			Logger.info("查询通知列表失败");
			str = null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return str;
	}

	/**
	 * 查询所有地图点
	 */
	public List<MapPoint> getMapList() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Cursor cur = null;
		List<MapPoint> list = new ArrayList<MapPoint>();
		try {
			String sql = "SELECT * FROM " + T_MAP;
			cur = sqlitedb.rawQuery(sql, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					MapPoint map = new MapPoint();
					// Indexes 1 to 7 follow the column order in createTable and skip the
					// autoincrement id at 0.
					map.setId(cur.getString(1));
					map.setName(cur.getString(2));
					map.setDesc(cur.getString(3));
					map.setLats(cur.getString(4));
					map.setLons(cur.getString(5));
					map.setTime(cur.getString(6));
					// Splits IMG on commas, drops empty pieces, and appends "&w=80" to each. For
					// example, "x?id=1," gives ["x?id=1&w=80"]. A null IMG throws here, the
					// exception is caught, and the points read so far are returned.
					String[]img=cur.getString(7).split(",");
					ArrayList<String> imgList=new ArrayList<String>();
					for(String str : img){
						if(StringUtils.isNotEmpty(str)){
							Logger.info(str+"&w=80");
							imgList.add(str+"&w=80");
						}
					}
					map.setImgList(imgList );
					list.add(map);
				}
			}
		} catch (Exception e) {
			Logger.info("查询新闻列表失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		Logger.info("list:"+list.size());
		return list;
	}
	
}
