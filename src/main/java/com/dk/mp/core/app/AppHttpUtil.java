/*
 * Downloads the user's app list from the home service and turns each entry into an App with id,
 * name, package name, icon, category id and url. A null response, or one without jsonp.data,
 * yields an empty list instead of an exception.
 */
package com.dk.mp.core.app;

import android.content.Context;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHttpUtil {


    /**
     * 获取我的应用列表
     */
    public static List<App> myAppList(Context context) {

        List<App> list = new ArrayList<App>();

        try {
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context, "home/homeService/getMyAppList2");
            if (jsonObject != null) {
                JSONArray array = jsonObject.getJSONObject("jsonp").getJSONArray("data");
                Logger.info("updateAppList:=========================" + array.toString());
                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = array.getJSONObject(i);
                    App app = new App();
                    // Each entry has its own try, so an entry missing one of the six keys is
                    // skipped and the rest are still returned; guest is not read from the
                    // response.
                    try {

                        app.setId(obj.getString("id"));
                        app.setName(obj.getString("name"));
                        app.setPackageName(obj.getString("packageName"));
                        app.setIcon(obj.getString("icon"));
                        app.setIdCat(obj.getString("idCat"));
                        app.setUrl(obj.getString("url"));
                        list.add(app);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }


            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        Logger.info("updateMyAppList:" + list.size());
        return list;
    }

}
