/*
 * Groups the startup work run from the splash screen: auto-login, loading the user's app list into
 * the local database, preloading home slides and news, and asking the server whether a newer
 * version exists. The slide, news and version loaders catch and print their own exceptions, so
 * failures there do not reach the caller.
 */
package com.dk.mp.splash.manager;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.dk.mp.apps.news.manager.NewsManager;
import com.dk.mp.core.activity.user.UserManager;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppHttpUtil;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.main.home.manager.MainManager;
import com.dk.mp.splash.entity.Version;

import java.util.List;

import org.json.JSONObject;

public class SplashManager extends Manager {

    public static Login autoLogin(Activity context) {

        return UserManager.autoLogin(context);
    }

    /**
     * The stored app table is reset only when the server returned at least one app, so an empty
     * fetch keeps the previous rows; the list is inserted either way.
     */
    public static void getMyAppList(Context context) {
        List<App> list = AppHttpUtil.myAppList(context);
        if (list.size() > 0) {
            new AppDBHelper(context).reset();
        }
        new AppDBHelper(context).insertAppList(list);
    }

    public static void getSlideList(Context context) {
        try {
            MainManager manager = new MainManager();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // One third of the default display width goes to initList; for example, a
            // 1080-pixel-wide screen gives 360.
            int screenwidth = wm.getDefaultDisplay().getWidth() / 3;
            manager.initList(context, screenwidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getNewsList(Context context) {
        try {
            NewsManager.initNewsList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Folds a "0" (no update) reply into null, so null means no network, no reply, a parse failure
     * or no update needed.
     */
    public Version checkVersion(Context context) {
        Version version = checkVersion(context, false);
        // 如果获取为空和判断为不需要更新
        if (null == version) {
            version = null;
        } else if (Version.NOTNEEDUPDATE.equals(version.getTypeUpgrade())) {
            version = null;
        }
        return version;
    }

    /**
     * 提供检测版本更新信息
     */
    public static Version checkVersion(Context context, boolean onload) {
        Version version = null;
        try {
            // With no network the request is skipped and null is returned.
            if (DeviceUtil.checkNet(context)) {
                // The installed version code is sent in the path, so code 12 gives
                // version/info/12?platformName=android.
                String url = "version/info/" + DeviceUtil.getVersionCode(context) + "?platformName=android";
                JSONObject json = HttpClientUtil.getJsonByGet(context, url);
                Logger.info("json:" + json);
                if (null != json) {
                    version = new Version();
                    json = json.getJSONObject("jsonp").getJSONObject("data");
                    version.setDescVersion(json.getString("message"));
                    version.setUrlDownload(json.getString("updateAction"));
                    version.setTypeUpgrade(json.getString("typeUpgrade"));
                    version.setCodeVersion(json.getString("codeVersion"));
                    version.setNameVersion(json.getString("nameVersion"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing key lands here and resets the result to null, so a partly filled Version
            // is never returned.
            version = null;
        }
        return version;
    }

}
