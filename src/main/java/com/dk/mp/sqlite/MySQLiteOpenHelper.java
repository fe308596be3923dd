/*
 * Creates the app's single SQLite database, com.dk.mp.db, and builds the feature tables in it on
 * first open by running the CREATE statements that each feature's DB helper supplies. The table
 * SQL lives in those helpers; this class chooses which tables the database gets.
 */
package com.dk.mp.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.map.db.SchoolMapDBHelper;
import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schoolscenery.db.SchSceneryDBHelper;
import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.message.db.MessageDBHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    public final static String DATABASE_NAME = "com.dk.mp" + ".db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes Android call onUpgrade for an
     * existing database instead of onCreate.
     */
    public final static int VERSION = 1;

    public MySQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet, so a table added here is not created
     * for a user who already has the file unless onUpgrade creates it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 主页
        db.execSQL(SlideDBHelper.createTable());

        // 消息
        db.execSQL(MessageDBHelper.createTable());

        // 校园新闻
        db.execSQL(NewsDBHelper.createNewsTable());

        // 校园新闻类型
        db.execSQL(NewsDBHelper.createNewsTypeTable());

        // 校园新闻图片
        db.execSQL(NewsDBHelper.createNewImgTable());

        // 通知公告
        db.execSQL(NoticeDBHelper.createNoticeTable());

        // 学校简介部门
        db.execSQL(IntroDBHelper.createDepartTable());

        // 学校简介
        db.execSQL(IntroDBHelper.createHistoryTable());

        // 学校简介
        db.execSQL(IntroDBHelper.createSchoolInfoTable());

        db.execSQL(SchSceneryDBHelper.createSchoolSceneryImgTable());
        db.execSQL(SchSceneryDBHelper.createSchoolSceneryTypeTable());

        db.execSQL(YellowPageDBHelper.createTable());

        db.execSQL(SchoolMapDBHelper.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
