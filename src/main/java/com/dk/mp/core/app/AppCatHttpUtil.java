/*
 * Builds the list of app categories from the server's reply to a GET on the category service.
 */
package com.dk.mp.core.app;

import android.content.Context;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the app categories for AppCatDBHelper.insertAppCatList.
 */
public class AppCatHttpUtil {

    /**
     * 获取应用分类列表，失败时返回空列表
     */
    public static List<AppCat> getAppCatList(Context context) {
        // Created up front so every failure path still returns an empty, non-null list.
        List<AppCat> list = new ArrayList<AppCat>();
        try {
            // The relative address is resolved against rootUrl by HttpClientUtil, which also
            // returns null on a network, status or JSON failure.
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context, "home/homeService/getAppCatList");
            if (jsonObject != null) {
                // The reply must nest the array as jsonp.data; a missing key throws JSONException
                // and is caught below.
                JSONArray array = jsonObject.getJSONObject("jsonp").getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    AppCat cat = new AppCat();
                    cat.setId(obj.getString("id"));
                    cat.setName(obj.getString("name"));
                    list.add(cat);
                }
            }
        } catch (Exception e) {
            // Any item that fails to parse ends the loop, so the categories read before it are
            // still returned.
            e.printStackTrace();
        }
        Logger.info("getAppCatList:" + list.size());
        return list;
    }
}
