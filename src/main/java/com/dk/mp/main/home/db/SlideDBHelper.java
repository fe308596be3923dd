/*
 * Keeps a local SQLite cache of home-page slide news in the NEWS_SLIDE table, whose schema
 * createTable builds. The constructor opens a writable connection. Every public method and
 * checkExsit reopen it if an earlier call has closed it, and each public method closes it in its
 * finally block, so one instance can serve several calls in a row. Network results are written
 * through insertTable (upsert by id_news) and updateSlide (content only), and read back by
 * getSlideImageList, getLast and getDetailById, which read columns by position.
 */
package com.dk.mp.main.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.core.util.Logger;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 首页幻灯片数据
 * 实现首页幻灯片的本地存储
 */
public class SlideDBHelper {
    /**
     * Column names shared by the DDL, the ContentValues keys and the WHERE and ORDER BY clauses;
     * the read methods index columns by position instead, so adding or reordering columns in
     * createTable shifts those indexes.
     */
    private static final String TABLE_SLIDE = "NEWS_SLIDE";
    private static final String ID = "id_news";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String IMG = "img";
    private static final String AUTHOR = "author";
    private static final String PUBLISHTIME = "publishtime";
    private static final String LOADTIME = "loadtime";

    //初始化
    private MySQLiteOpenHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;

    public SlideDBHelper(Context context) {
        myOpenHelper = new MySQLiteOpenHelper(context);
        sqlitedb = myOpenHelper.getWritableDatabase();
    }

    /**
     * Builds the DDL with an INTEGER PRIMARY KEY id at position 0 and then the seven text columns
     * in order, so id_news is 1, title 2, content 3, img 4, author 5, publishtime 6 and loadtime
     * 7, the indexes the read methods use; IF NOT EXISTS leaves an existing table as it is.
     */
    public static String createTable() {
        StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_SLIDE + "(id INTEGER PRIMARY KEY ");
        sql1.append("," + ID + " text");
        sql1.append("," + TITLE + " text");
        sql1.append("," + CONTENT + " text");
        sql1.append("," + IMG + " text");
        sql1.append("," + AUTHOR + " text");
        sql1.append("," + PUBLISHTIME + " text");
        sql1.append("," + LOADTIME + " text");
        sql1.append(" )");
        return sql1.toString();
    }

    /**
     * 插入数据
     */
    public void insertTable(List<SlideNews> list) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        try {
            // A null list throws inside the try, so it is only logged; a failure part way keeps
            // the rows already written, as no transaction wraps the loop.
            for (int i = 0; i < list.size(); i++) {
                SlideNews slide = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put(ID, slide.getIdSlide());
                cv.put(TITLE, slide.getTitle());
                cv.put(CONTENT, slide.getContent());
                cv.put(IMG, slide.getImage());
                cv.put(AUTHOR, slide.getAuthor());
                cv.put(PUBLISHTIME, slide.getPublishtime());
                cv.put(LOADTIME, slide.getLoadtime());
                // Upsert keyed on id_news: checkExsit runs one SELECT per slide, then the row is
                // inserted or fully overwritten, so a slide id repeated in the list updates the
                // same row instead of adding another.
                if (!checkExsit(slide.getIdSlide())) {
                    sqlitedb.insert(TABLE_SLIDE, null, cv);
                } else {
                    sqlitedb.update(TABLE_SLIDE, cv, ID + "=?", new String[]{String.valueOf(slide.getIdSlide())});
                }
            }
        } catch (Exception e) {
            Logger.info("批量插入huandeng数据失败");
            e.printStackTrace();
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 判断是否存在某广告
     */
    private boolean checkExsit(String id) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        boolean res = false;
        Cursor cur;
        // Any count above zero means present, so several rows with one id_news still read as
        // existing; inside insertTable's loop the connection is already open, so the reopen check
        // does not fire.
        cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_SLIDE + " WHERE " + ID + "=?", new String[]{String.valueOf(id)});
        if (cur != null) {
            if (cur.getCount() > 0) {
                res = true;
            } else {
                res = false;
            }
            cur.close();
        }
        return res;
    }

    /**
     * 更新数据
     */
    public void updateSlide(SlideNews slide) {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(CONTENT, slide.getContent());
            // Only the content column is written, matched by id_news; an id with no row updates
            // nothing.
            sqlitedb.update(TABLE_SLIDE, cv, ID + "=?", new String[]{String.valueOf(slide.getIdSlide())});
            Logger.info("updateSlide TABLE_SLIDE ok" + slide.getContent());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("update 数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 获得首页轮播新闻列表
     */
    public List<SlideNews> getSlideImageList() {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        List<SlideNews> list = new ArrayList<SlideNews>();
        Cursor cur = null;
        try {
            // Returns at most five rows, newest loadtime first; loadtime is a text column, so rows
            // sort by string comparison, where in descending order "9" comes ahead of "10".
            cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_SLIDE + " ORDER BY "+ LOADTIME +" DESC limit 0,5", null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    SlideNews news = new SlideNews();
                    // Only id_news, title and img (positions 1, 2 and 4) are copied; content,
                    // author and the times stay unset.
                    news.setIdSlide(cur.getString(1));
                    news.setTitle(cur.getString(2));
                    news.setImage(cur.getString(4));
                    list.add(news);
                }
            }
        } catch (Exception e) {
            Logger.info("query SLIDE_LIST fail");
        } finally {
            if (cur != null)
                cur.close();

            sqlitedb.close();
        }

        return list;
    }

    /**
     * 获取最新一条的时间戳
     */
    public String getLast() {
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        String res = null;
        Cursor cur = null;
        try {
            // Reads the largest loadtime by text order; an empty table leaves res null.
            cur = sqlitedb.rawQuery("SELECT " + LOADTIME + " FROM " + TABLE_SLIDE + " ORDER BY "+ LOADTIME +" DESC limit 0,1", null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    Logger.info("getLast  " + cur.getString(0));
                    res = cur.getString(0);
                }
            }
        } catch (Exception e) {
            Logger.info("获取最新一条的时间戳失败");
        } finally {
            if (cur != null)
                cur.close();

            sqlitedb.close();
        }

        return res;
    }
    /**
     * 根据id获取轮播新闻
     * */
    public SlideNews getDetailById(String id){
        if (!sqlitedb.isOpen()) {
            sqlitedb = myOpenHelper.getWritableDatabase();
        }
        SlideNews slide = new SlideNews();
        Cursor cur = null;
        try {
            cur = sqlitedb.rawQuery("SELECT * FROM " + TABLE_SLIDE + " WHERE " + ID + "=?", new String[]{String.valueOf(id)});
            // With no matching row the empty SlideNews created above is returned rather than null;
            // if several rows match, the last one read wins, and loadtime (position 7) is not
            // copied.
            if(cur.getCount() > 0 ){
                while(cur.moveToNext()){
                    slide.setIdSlide(cur.getString(1));
                    slide.setTitle(cur.getString(2));
                    slide.setContent(cur.getString(3));
                    slide.setImage(cur.getString(4));
                    slide.setAuthor(cur.getString(5));
                    slide.setPublishtime(cur.getString(6));
                }
            }
        } catch (Exception e) {
            Logger.info("获取新闻详情失败");
        } finally {
            if (cur != null)
                cur.close();
            sqlitedb.close();
        }
        return slide;
    }
}
