/*
 * A local SQLite store for pushed messages, with paging by load time. The constructor opens a
 * writable handle, so one instance can serve several calls in a row. Rows are read back by column
 * position. Any failure is only logged and becomes an empty list, null, zero or a partly done
 * write, never an exception to the caller.
 */
package com.dk.mp.main.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.core.util.Logger;
import com.dk.mp.main.message.entity.Message;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 推送消息的本地存储
 * Every public method closes the shared handle when it finishes, and reopens it first if closed.
 */
public class MessageDBHelper {
    private static final String TABLE_MESSAGE = "MESSAGE";
    private static final String ID = "id_message";
    private static final String NAME = "name";
    private static final String CONTENT = "content";
    private static final String AUTHOR = "author";
    private static final String PUBLISHTIME = "publishtime";
    private static final String LOADTIME = "loadtime";
    private static final String STATUS = "status";
    /** 每页条数 */
    public static final int PAGE_SIZE = 20;

    private MySQLiteOpenHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;

    public MessageDBHelper(Context context) {
        myOpenHelper = new MySQLiteOpenHelper(context);
        sqlitedb = myOpenHelper.getWritableDatabase();
    }

    /**
     * Column order fixes the cursor indexes the readers use: 1 id_message, 2 name, 3 content,
     * 4 author, 5 publishtime, 6 loadtime, 7 status.
     */
    public static String createTable() {
        // The extra id column is an autoincrement row key, separate from id_message, the message's
        // own id, and nothing makes id_message unique. IF NOT EXISTS leaves a table that already
        // exists unchanged, even if this schema differs from it.
        StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_MESSAGE + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql.append("," + ID + " text");
        sql.append("," + NAME + " text");
        sql.append("," + CONTENT + " text");
        sql.append("," + AUTHOR + " text");
        sql.append("," + PUBLISHTIME + " text");
        sql.append("," + LOADTIME + " text");
        sql.append("," + STATUS + " integer");
        sql.append(" )");
        return sql.toString();
    }

    /**
     * 插入消息
     */
    public void insertMessage(List<Message> list) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        try {
            // Rows are inserted one at a time without a transaction, so rows written before a
            // failure stay. A repeated message id is stored again as a new row.
            for (Message m : list) {
                ContentValues cv = new ContentValues();
                cv.put(ID, m.getId());
                cv.put(NAME, m.getName());
                cv.put(CONTENT, m.getContent());
                cv.put(AUTHOR, m.getAuthor());
                cv.put(PUBLISHTIME, m.getPublishTime());
                cv.put(LOADTIME, m.getLoadTime());
                cv.put(STATUS, m.getStatus());
                sqlitedb.insert(TABLE_MESSAGE, null, cv);
            }
        } catch (Exception e) {
            Logger.info("插入消息失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 按状态获取一页消息，新的在前
     * @param status 1未读 0已读
     * @param lastTime 上一页最后一条的loadtime，为空时取第一页
     */
    public List<Message> getMessageList(int status, String lastTime) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        List<Message> list = new ArrayList<Message>();
        Cursor cur = null;
        try {
            // loadtime is epoch milliseconds as text, so it sorts and compares as text.
            if (lastTime == null) {
                // First page: offset 0 and 20 rows of this status, newest load time first. For
                // example, 45 unread rows give the 20 newest here.
                cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + STATUS + "=? ORDER BY " + LOADTIME + " DESC limit 0," + PAGE_SIZE,
                        new String[] { String.valueOf(status) });
            } else {
                // Later pages take only rows strictly older than lastTime, the load time of the
                // last row shown. A row with the same load time as that row that did not fit on
                // the previous page is therefore never returned. For example, with lastTime
                // "1500", another row at "1500" is skipped.
                cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + STATUS + "=? AND " + LOADTIME + "<? ORDER BY " + LOADTIME + " DESC limit 0," + PAGE_SIZE,
                        new String[] { String.valueOf(status), lastTime });
            }
            while (cur.moveToNext()) {
                list.add(read(cur));
            }
        } catch (Exception e) {
            Logger.info("获取消息列表失败");
        } finally {
            if (cur != null)
                cur.close();
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 根据id获取消息，没有时返回null
     */
    public Message getMessage(String id) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        Message m = null;
        Cursor cur = null;
        try {
            // If a message id was stored more than once, only the first row the query returns is
            // used.
            cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + ID + "=?", new String[] { id });
            if (cur.moveToNext()) {
                m = read(cur);
            }
        } catch (Exception e) {
            Logger.info("获取消息详情失败");
        } finally {
            if (cur != null)
                cur.close();
            sqlitedb.close();
        }
        return m;
    }

    /**
     * 未读消息个数
     */
    public int getCountOfNotRead() {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        int count = 0;
        Cursor cur = null;
        try {
            // Counts only rows with status 1; a message stored twice counts twice.
            cur = sqlitedb.rawQuery("SELECT count(*) FROM " + TABLE_MESSAGE + " WHERE " + STATUS + "=1", null);
            if (cur.moveToNext()) {
                count = cur.getInt(0);
            }
        } catch (Exception e) {
            Logger.info("获取未读消息个数失败");
        } finally {
            if (cur != null)
                cur.close();
            sqlitedb.close();
        }
        return count;
    }

    /**
     * 标记为已读
     */
    public void saveRead(List<String> ids) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        try {
            // One ContentValues serves every update because only the status changes. Each id
            // updates all rows carrying it, and unknown ids change nothing.
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 0);
            for (String id : ids) {
                sqlitedb.update(TABLE_MESSAGE, cv, ID + "=?", new String[] { id });
            }
        } catch (Exception e) {
            Logger.info("标记已读失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 删除消息
     */
    public void delete(List<String> ids) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        try {
            for (String id : ids) {
                // Removes every row with this id; unknown ids are ignored.
                sqlitedb.delete(TABLE_MESSAGE, ID + "=?", new String[] { id });
            }
        } catch (Exception e) {
            Logger.info("删除消息失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * Index 0, the autoincrement key, is not read, so the Message carries only id_message as its
     * id.
     */
    private Message read(Cursor cur) {
        Message m = new Message();
        m.setId(cur.getString(1));
        m.setName(cur.getString(2));
        m.setContent(cur.getString(3));
        m.setAuthor(cur.getString(4));
        m.setPublishTime(cur.getString(5));
        m.setLoadTime(cur.getString(6));
        m.setStatus(cur.getInt(7));
        return m;
    }
}
