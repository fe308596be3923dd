/*
 * Stores the user's app list in a SQLite database with two tables: t_app holds one row per app and
 * T_APPCLOSE holds the ids of apps the user has switched off. An app counts as open when no
 * T_APPCLOSE row carries its id. getAppByCat and getAppById also hide apps whose non-empty package
 * name fails DeviceUtil.checkApk, while getAllApp returns every row together with its open state.
 */
package com.dk.mp.core.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppDBHelper extends SQLiteOpenHelper {
    /** 应用表名 */
    private static final String T_APP = "t_app";

    /** 应用信息id */
    private static final String ID_APP = "id_app";

    /** 应用信息name */
    private static final String NAME_APP = "name_app";

    /** 应用icon */
    private static final String ICON = "icon";

    /** 应用url */
    private static final String URL = "url";

    /** 包名 */
    private static final String PACKAGE = "packageName";

    /**
     * 应用类别
     */
    private static final String IDCAT = "id_cat";

    private static final String GUEST = "guest";

    /**
     * Table of switched-off app ids; its rows outlive reset, which clears only t_app.
     */
    private static final String T_CLOSE = "T_APPCLOSE";

    /**
     * Each instance's own handle. insertAppList, updateApp and reset close it, while the read
     * methods do not. Reads can follow one another on one instance, but nothing should run after
     * a writer on the same instance.
     */
    private SQLiteDatabase sqlitedb = null;

    /**
     * Used only for the DeviceUtil.checkApk install check in getSmipleAppByCursor.
     */
    private Context context;

    public AppDBHelper(Context context) {
        // File com.dk.mp.db.t_app at version 1, with both tables created together in onCreate;
        // onUpgrade does nothing.
        super(context, "com.dk.mp.db." + AppDBHelper.T_APP, null, 1);
        sqlitedb = getWritableDatabase();
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("BusDBHelper onCreate");
        String createrole = createTable();
        db.execSQL(createrole);
        String close = createTable2();
        db.execSQL(close);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private String createTable() {
        // The autoincrement id is internal; the app's own id lives in id_app, and that is the
        // column every lookup and sort uses.
        StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + T_APP + "(id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql.append("," + ID_APP + " INTEGER");
        sql.append("," + NAME_APP + " text");
        sql.append("," + ICON + " text");
        sql.append("," + PACKAGE + " text");
        sql.append("," + IDCAT + " text");
        sql.append("," + URL + " text");
        sql.append("," + GUEST + " text");
        sql.append(" );");
        return sql.toString();
    }

    private String createTable2() {
        StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + T_CLOSE + "(id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT ");
        // id_app has no unique constraint here, so the same id can appear in several rows.
        sql.append("," + ID_APP + " INTEGER");
        sql.append(" );");
        return sql.toString();
    }

    /**
     * Upserts by id_app: existing rows are updated and new ids inserted, while rows whose id is
     * absent from the list stay until reset.
     */
    public void insertAppList(List<App> list) {

        try {
            Logger.info("insertAppList*******************************" + list.size());
            for (App app : list) {
                ContentValues cv = new ContentValues();
                cv.put(ID_APP, app.getId());
                cv.put(NAME_APP, app.getName());
                cv.put(ICON, app.getIcon());
                cv.put(PACKAGE, app.getPackageName());
                cv.put(IDCAT, app.getIdCat());
                cv.put(URL, app.getUrl());
                cv.put(GUEST, app.getGuest());
                // One lookup query per app before writing; an exception on any app skips the
                // remaining apps through the outer catch.
                if (checkExsit(app.getId())) {
                    sqlitedb.update(T_APP, cv, ID_APP + "=?", new String[]{String.valueOf(app.getId())});
                    Logger.info("update应用数据ok");
                } else {
                    sqlitedb.insert(T_APP, null, cv);
                    Logger.info("insert应用数据ok");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入应用数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * Returns true when at least one t_app row has this id_app; only its own cursor is closed, so
     * the handle stays usable for the caller's write.
     */
    private boolean checkExsit(String id) {
        Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + T_APP + " WHERE " + ID_APP + "=?",
                new String[]{String.valueOf(id)});

        int count = 0;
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
     * 获取应用
     */
    public List<App> getAppByCat(String idCat) {
        Logger.info("=====idCat=====" + idCat);
        List<App> list = new ArrayList<App>();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM " + T_APP;
            String[] args = null;
            // When StringUtils.isNotEmpty(idCat) is false the WHERE clause is skipped and apps of
            // all categories are listed.
            if (StringUtils.isNotEmpty(idCat)) {
                sql += " where " + IDCAT + "=?";
                args = new String[]{idCat};
            }

            sql += "  order by " + ID_APP + " asc";
            Logger.info("getAppByCat:" + sql);
            cur = sqlitedb.rawQuery(sql, args);
            if (cur != null) {
                while (cur.moveToNext()) {
                    // Closed or uninstalled apps come back null and are left out.
                    App app = getSmipleAppByCursor(cur);

                    if (app != null) {
                        list.add(app);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        Logger.info("=====list=====" + list.size());
        return list;
    }

    /**
     * 获取所有应用及其开启状态
     */
    public List<App> getAllApp() {
        List<App> list = new ArrayList<App>();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM " + T_APP;

            sql += " order by " + ID_APP + " asc";
            Logger.info("sql:" + sql);
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    App app = new App();
                    app.setId(cur.getString(cur.getColumnIndex(AppDBHelper.ID_APP)));
                    app.setName(cur.getString(cur.getColumnIndex(AppDBHelper.NAME_APP)));
                    app.setIcon(cur.getString(cur.getColumnIndex(AppDBHelper.ICON)));
                    app.setPackageName(cur.getString(cur.getColumnIndex(AppDBHelper.PACKAGE)));
                    app.setUrl(cur.getString(cur.getColumnIndex(AppDBHelper.URL)));
                    app.setIdCat(cur.getString(cur.getColumnIndex(AppDBHelper.IDCAT)));
                    // open is the string form of checkClose: "true" with no T_APPCLOSE row for the
                    // id, "false" with one or more.
                    app.setOpen(checkClose(cur.getString(cur.getColumnIndex(AppDBHelper.ID_APP))) + "");
                    app.setGuest(cur.getString(cur.getColumnIndex(AppDBHelper.GUEST)));
                    list.add(app);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");

        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        Logger.info("=====list=====" + list.size());
        return list;
    }

    /**
     * Builds an App from the current row, then returns null when the id has a T_APPCLOSE row, or
     * when the package name is non-empty and DeviceUtil.checkApk returns false. An app with an
     * empty package name skips the install check and is returned whenever it is open.
     */
    private App getSmipleAppByCursor(Cursor cur) {
        App app = new App();
        app.setId(cur.getString(cur.getColumnIndex(AppDBHelper.ID_APP)));
        app.setName(cur.getString(cur.getColumnIndex(AppDBHelper.NAME_APP)));
        app.setIcon(cur.getString(cur.getColumnIndex(AppDBHelper.ICON)));
        app.setPackageName(cur.getString(cur.getColumnIndex(AppDBHelper.PACKAGE)));
        app.setUrl(cur.getString(cur.getColumnIndex(AppDBHelper.URL)));
        app.setIdCat(cur.getString(cur.getColumnIndex(AppDBHelper.IDCAT)));
        app.setGuest(cur.getString(cur.getColumnIndex(AppDBHelper.GUEST)));

        if (checkClose(cur.getString(cur.getColumnIndex(AppDBHelper.ID_APP)))) {
            if (StringUtils.isNotEmpty(app.getPackageName())) {
                if (!DeviceUtil.checkApk(context, app.getPackageName())) {

                    app = null;
                }
            }

        } else {
            app = null;
        }

        return app;
    }

    /**
     * Closes only if still open, so it can follow a writer that has already closed the handle.
     */
    public void closeDb() {
        if (sqlitedb.isOpen()) {
            sqlitedb.close();
        }
    }

    /**
     * @param idApp 应用的id
     * @param bool true为开启，false为关闭
     */
    public void updateApp(String idApp, boolean bool) {
        try {
            ContentValues cv = new ContentValues();
            // Closing inserts a row each time, so closing twice adds two rows; opening deletes
            // every row with that id, so one open undoes any number of closes.
            if (!bool) {
                //关闭

                cv.put(ID_APP, idApp);
                sqlitedb.insert(T_CLOSE, null, cv);
                Logger.info("关闭应用======================");

            } else {
                //打开
                sqlitedb.delete(T_CLOSE, " " + ID_APP + "=?", new String[]{idApp});
                Logger.info("开启应用======================");
            }


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            sqlitedb.close();
        }

    }

    /**
     * @return true为开启，false为关闭
     */
    public boolean checkClose(String idApp) {
        // Returns true, meaning open, when no T_APPCLOSE row matches; after updateApp(id, false)
        // the count is 1 and the result is false.
        Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + T_CLOSE + " WHERE " + ID_APP + "=?",
                new String[]{String.valueOf(idApp)});
        int count = 0;
        if (cur != null) {
            count = cur.getCount();
        }
        if (cur != null) {
            cur.close();
        }
        Logger.info("判断是否关闭：====" + idApp + "  " + count);
        if (count == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        try {
            // Removes all apps but not the close records, so an app switched off before a reset is
            // still off when it is inserted again.
            sqlitedb.delete(T_APP, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入应用数据失败");

        } finally {
            sqlitedb.close();
        }
    }

    public App getAppById(String id) {
        App app = null;
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM " + T_APP + " where " + ID_APP + " =?";
            Logger.info("getAppByCat:" + sql);
            cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
            if (cur != null) {
                // If several rows share the id, the last one read wins; a closed or uninstalled
                // app yields null just as a missing one does.
                while (cur.moveToNext()) {
                    app = getSmipleAppByCursor(cur);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return app;
    }
}
