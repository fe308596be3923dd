/*
 * Joins the category web call to the local category table: initAppCatList refreshes the table when
 * online, and getAppCat reads it for display.
 */
package com.dk.mp.core.app;

import android.content.Context;

import com.dk.mp.core.util.Manager;

import java.util.List;

public class AppCatManager extends Manager {

    // 联网获取
    public static void initAppCatList(Context context) {


        if (checkNet(context)) {
            List<AppCat> typeList = AppCatHttpUtil.getAppCatList(context);
            AppCatDBHelper appDBHelper = new AppCatDBHelper(context);
            // An empty download leaves the stored categories untouched, since insertAppCatList
            // deletes only when the list is non-empty.
            appDBHelper.insertAppCatList(typeList);
        }


    }

    // 从本地获取
    public static List<AppCat> getAppCat(Context context) {
        AppCatDBHelper appDBHelper = new AppCatDBHelper(context);
        List<AppCat> list = appDBHelper.getAppCat();
        AppCat all = new AppCat();
        // A leading "全部" entry with a null id is put at index 0 of every result, ahead of the
        // stored categories.
        all.setId(null);
        all.setName("全部");
        list.add(0, all);
        return list;
    }

}
