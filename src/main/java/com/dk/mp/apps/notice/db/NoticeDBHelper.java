package com.dk.mp.apps.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of notices in SQLite. Every public method reopens the database if needed and closes
 * it when done, so one instance can serve several calls in a row.
 */
public class NoticeDBHelper {

	private MySQLiteOpenHelper myOpenHelper;

	private SQLiteDatabase sqlitedb;

	public NoticeDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	private static final String TABLE_NOTICE = "table_notice";
	private static final String ID_NOTICE = "id_notice";
	private static final String NAME = "name";
	private static final String AUTHOR = "author";
	private static final String CONTENT = "content";
	private static final String STATUS = "status";
	private static final String LOADTIME = "loadtime";
	private static final String PUBLISHTIME = "time";
	private static final String DESC = "desc";

	// 下面的id是表中字段的顺序
	private static final int ID_NOTICE_CLUM = 1;
	private static final int NAME_CLUM = 2;
	private static final int AUTHOR_CLUM = 3;
	private static final int CONTENT_CLUM = 4;
	private static final int STATUS_CLUM = 5;
	private static final int LOADTIME_CLUM = 6;
	private static final int TIME_CLUM = 7;
	private static final int DESC_CLUM = 8;

	/**
	 * Column 0 is the autoincrement id, so the *_CLUM indices 1 to 8 follow the order below.
	 * Reading with SELECT * breaks if a column is added or moved here without updating them.
	 */
	public static String createNoticeTable() {
		StringBuffer sql1 = new StringBuffer();
		sql1.append("CREATE TABLE  IF NOT EXISTS " + TABLE_NOTICE
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql1.append("," + ID_NOTICE + " text");
		sql1.append("," + NAME + " text");
		sql1.append("," + AUTHOR + " text");
		sql1.append("," + CONTENT + " text");
		sql1.append("," + STATUS + " INTEGER");
		sql1.append("," + LOADTIME + " text");
		sql1.append("," + PUBLISHTIME + " text");
		sql1.append("," + DESC + " text");
		sql1.append(" )");
		return sql1.toString();
	}

	/**
	 * 保存数据
	 * @param list
	 */
	public void insertNotice(List<Notice> list) {
		// Any earlier call closes the database in finally, so it is reopened here. The same check
		// starts every public method.
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			for (Notice notice : list) {
				ContentValues cv = new ContentValues();
				// CONTENT is not written here. An update keeps content already stored by
				// updateNotice, and a new row has none until then.
				cv.put(ID_NOTICE, notice.getId());
				// Null text fields are stored as empty strings.
				cv.put(NAME, notice.getName() == null ? "" : notice.getName());
				cv.put(AUTHOR, notice.getAuthor() == null ? "" : notice.getAuthor());
				// Status 1 is unread and saveRead sets 0. Every insert or update sets it back to
				// 1.
				cv.put(STATUS, 1);
				cv.put(LOADTIME, notice.getLoadTime() == null ? "" : notice.getLoadTime());
				cv.put(PUBLISHTIME, notice.getPublishTime() == null ? "" : notice.getPublishTime());
				cv.put(DESC, notice.getDesc() == null ? "" : notice.getDesc());
				// The notice id decides the write: the row is updated when id_notice already
				// exists, else a new row is inserted.
				if (checkExsit(notice.getId())) {
					sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{notice.getId()});
				} else {
					sqlitedb.insert(TABLE_NOTICE, null, cv);
				}
				Logger.info("insertNotice:" + notice.getName() + "," + notice.getLoadTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("插入应用数据失败");
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 检查记录是否已经存在
	 * @return
	 */
	private boolean checkExsit(String id) {
		// Leaves the database open, since insertNotice calls this for each notice and keeps
		// writing afterwards.
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		boolean res = false;
		String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + ID_NOTICE + "=?";
		Cursor cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
		if (cur != null) {
			if(cur.getCount()>0){
				res = true;	
			}else{
				res = false;	
			}	
			cur.close();
		}
		return res;
	}

	/**
	 * 未读数量
	 */
	public int getCountOfNotRead() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		int count = 0;
		// Counts rows with status 1, the unread ones.
		String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + STATUS + "=1";
		Cursor cur = sqlitedb.rawQuery(sql, null);
		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}
		sqlitedb.close();
		return count;
	}

	/**
	 * 获取列表数据
	 * @param context
	 * @param lastTime
	 * @return
	 */
	public List<Notice> getNoticeList(Context context, String lastTime) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<Notice> list = new ArrayList<Notice>();
		Cursor cur = null;
		try {
			// Returns the newest 20 by loadtime. The column is text, so rows sort and compare as
			// strings; this agrees with numeric order only while all values have the same number
			// of digits.
			String sql = "SELECT * FROM " + TABLE_NOTICE  + " ORDER BY " + LOADTIME + " DESC limit 0,20";
			String[] args = null;
			// With a lastTime, only rows strictly older than it are returned. Passing the loadtime
			// of the last row shown gives the next page without repeating it.
			if (StringUtils.isNotEmpty(lastTime)) {
				sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + LOADTIME + "<?"
						+ "  ORDER BY " + LOADTIME + " DESC limit 0,20";
				args = new String[]{lastTime};
			}
			cur = sqlitedb.rawQuery(sql, args);
			if (cur != null) {
				while (cur.moveToNext()) {
					Notice notice = new Notice();
					notice.setId(cur.getString(ID_NOTICE_CLUM));
					notice.setName(cur.getString(NAME_CLUM));
					notice.setAuthor(cur.getString(AUTHOR_CLUM));					
					notice.setPublishTime(cur.getString(TIME_CLUM));					
					notice.setStatus(cur.getInt(STATUS_CLUM));
					notice.setDesc(cur.getString(DESC_CLUM));
					notice.setLoadTime(cur.getString(LOADTIME_CLUM));
					list.add(notice);
				}
			}
		} catch (Exception e) {
			// On error the rows read so far are returned.
			Logger.info("查询校园风光分类列表失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
	}

	/**
	 * 获取详情数据
	 * @param context
	 * @param id
	 * @return
	 */
	public Notice getDetail(Context context, String id) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Notice notice = new Notice();
		Cursor cur = null;
		
		try {
			cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_NOTICE + " WHERE " + ID_NOTICE + "=?",
					new String[]{String.valueOf(id)});
			// When no row matches, an empty Notice with null fields is returned, never null;
			// callers test its content.
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					notice.setId(cur.getString(ID_NOTICE_CLUM));
					notice.setName(cur.getString(NAME_CLUM));
					notice.setAuthor(cur.getString(AUTHOR_CLUM));					
					notice.setPublishTime(cur.getString(TIME_CLUM));					
					notice.setStatus(cur.getInt(STATUS_CLUM));
					notice.setDesc(cur.getString(DESC_CLUM));
					notice.setLoadTime(cur.getString(LOADTIME_CLUM));
					notice.setContent(cur.getString(CONTENT_CLUM));
				}
			}
		} catch (Exception e) {
			Logger.info("获取通知详情失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return notice;
	}

	/**
	 * 标记已阅
	 * @param context
	 * @param id
	 */
	public void saveRead(Context context, String id) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			ContentValues cv = new ContentValues();
			cv.put(STATUS, 0);
			sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{id});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("插入应用数据失败");
		} finally {
			sqlitedb.close();
		}
	}
	
	public void updateNotice(Notice notice) {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			ContentValues cv = new ContentValues();
			// Only the content column changes; other fields keep what insertNotice stored.
			cv.put(CONTENT, notice.getContent());
			sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{String.valueOf(notice.getId())});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("update 数据失败");
		} finally {
			sqlitedb.close();
		}
	}
	
	/**
	 * 获取最后个通知的时间
	 * @return
	 */
	public String getLast() {
		String last = null;
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		Cursor cur = null;
		try {
			// Newest loadtime in the cache, or null when the table is empty or the query fails.
			String sql = "SELECT " + LOADTIME + " FROM " + TABLE_NOTICE + " ORDER BY "
					+ LOADTIME + " DESC limit 0,1";
			cur = sqlitedb.rawQuery(sql, null);
			if (cur != null && cur.moveToNext()) {
				Logger.info("getLast  " + cur.getString(0));
				last = cur.getString(0);
			}
		} catch (Exception e) {
			Logger.info("查询通知列表失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return last;
	}
	
	/**
	 * 删除表的所有信息
	 */
	public void delete() {
		if (!sqlitedb.isOpen()) {
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try {
			sqlitedb.delete(TABLE_NOTICE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("update 数据失败");
		} finally {
			sqlitedb.close();
		}
	}
}
