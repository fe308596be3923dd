/*
 * Fetches splash-screen data from the server with HttpClientUtil GET requests and maps the
 * jsonp.data part of each reply into Splash or SplashType objects. Neither method throws:
 * getSplash falls back to null, while getSplashTypeList returns whatever list it has built by the
 * time an error occurs.
 */
package com.dk.mp.splash.http;

import android.content.Context;

import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.splash.entity.Splash;
import com.dk.mp.splash.entity.SplashType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashHttpUtil {

    /**
     * Returns null when the response is null or any lookup along jsonp.data throws; otherwise a
     * Splash holding the url and text values.
     */
    public static Splash getSplash(Context context, String from) {
        try {
            String url = "/home/homeService/splash" + "?from=" + from;
            JSONObject jo = HttpClientUtil.getJsonByGet(context, url);
            if (null != jo) {
                jo = jo.getJSONObject("jsonp").getJSONObject("data");
                Splash splash = new Splash();
                if (null != jo) {
                    try {
                        splash.setUrl(jo.getString("url"));
                        splash.setText(jo.getString("text"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A data object lacking url or text drops the partly filled Splash, so the
                        // caller gets null rather than half a result.
                        splash = null;
                    }
                }
                return splash;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Never returns null: a null response gives an empty list, and a parse error partway through
     * keeps the entries added before the failing one.
     */
    public static List<SplashType> getSplashTypeList(Context context) {
        List<SplashType> list = new ArrayList<SplashType>();
        try {
            String url = "apps/homeService/getSplashList?";
            JSONObject jo = HttpClientUtil.getJsonByGet(context, url);
            if (null != jo) {
                JSONArray ja = jo.getJSONObject("jsonp").getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject j = ja.getJSONObject(i);
                    SplashType splash = new SplashType();
                    if (null != splash) {
                        splash.setId(j.getString("id"));
                        splash.setDesc(j.getString("desc"));
                        list.add(splash);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
