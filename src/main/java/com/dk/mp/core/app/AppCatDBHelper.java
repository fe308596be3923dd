/*
 * Keeps the app category list in its own SQLite database with a single APP_CAT table of text id
 * and name. The writable handle is opened in the constructor. insertAppCatList replaces the
 * table's contents when given data, and getAppCat reads them back sorted by id.
 */
package com.dk.mp.core.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppCatDBHelper extends SQLiteOpenHelper {
    /** 类别表名 */
    private static final String T_APPCAT = "APP_CAT";

    /** 类别名称 */
    private static final String NAME = "name";

    /**
     * Each instance's own handle. Both public methods close it in finally, so create a new helper
     * for every call.
     */
    private SQLiteDatabase sqlitedb = null;

    public AppCatDBHelper(Context context) {
        // Database file com.dk.mp.db.APP_CAT at version 1; onUpgrade is empty, so raising the
        // version would leave the schema as it is.
        super(context, "com.dk.mp.db." + AppCatDBHelper.T_APPCAT, null, 1);
        sqlitedb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info("BusDBHelper onCreate");
        String createtype = createTypeTable();
        db.execSQL(createtype);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String createTypeTable() {
        StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS APP_CAT(id text PRIMARY KEY ");
        sql.append("," + NAME + " text");
        sql.append(" );");
        return sql.toString();
    }

    public void insertAppCatList(List<AppCat> list) {

        try {
            // 有新数据时先删除原有类别
            if (list.size() > 0) {
                sqlitedb.delete(T_APPCAT, null, null);
            }
            // id is the primary key, so a second entry with an id already inserted is rejected by
            // insert, which returns -1 rather than throwing, and the loop goes on.
            for (AppCat cat : list) {
                ContentValues cv = new ContentValues();
                cv.put("id", cat.getId());
                cv.put(NAME, cat.getName() == null ? "" : cat.getName());
                sqlitedb.insert(T_APPCAT, null, cv);
                Logger.info("////////////////////insertAppCatList................." + cat.getId() + "    " + cat.getName());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入应用数据失败");
        }finally {
            sqlitedb.close();
        }
    }


    /**
     * 获取所有应用类别
     */
    public List<AppCat> getAppCat() {
        List<AppCat> list = new ArrayList<AppCat>();
        Cursor cur = null;
        try {
            // The id column is text, so sorting is lexical: ids "2" and "10" come back as "10",
            // "2".
            String sql = "SELECT * FROM " + T_APPCAT + "  order by id asc";
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    AppCat app = new AppCat();
                    // Columns are read by position, which relies on createTypeTable keeping id
                    // first and name second.
                    app.setId(cur.getString(0));
                    app.setName(cur.getString(1));
                    list.add(app);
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
        return list;
    }



}
