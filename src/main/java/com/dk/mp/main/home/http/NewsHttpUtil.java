/*
 * Fetches news from the server through HttpClientUtil and turns the JSON responses into News
 * objects. Both public calls expect the payload under jsonp.data and pass each news object to
 * getNewsByJSONObject for mapping.
 */
package com.dk.mp.main.home.http;

import android.content.Context;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:网络请求模块
 */
public class NewsHttpUtil {

    /**
     * 获取新闻详情
     */
    public static News getNewsDetail(Context context, String idNews) {
        try {
            // Returns null when the request yields no JSON, or when jsonp, data or any required
            // field is missing, since each such failure ends in the catch.
            JSONObject s = HttpClientUtil.getJsonByGet(context, "home/newsService/newsDetail?idNews=" + idNews);
            if (s != null) {
                Logger.info(s.toString());
                JSONObject jSONObject = s.getJSONObject("jsonp").getJSONObject("data");
                News a = getNewsByJSONObject(jSONObject);
                return a;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取新闻列表
     */
    public static PageMsg getUpdateNewsList(Context context, String time) {
        // Always returns a PageMsg with a list set, possibly empty; totalPages is set only when
        // the response parses, and a failure part way keeps the items already added.
        PageMsg p = new PageMsg();
        List<News> list = new ArrayList<>();
        try {
            Logger.info("home/newsService/updateList?firstTime=" + time);
            JSONObject s = HttpClientUtil.getJsonByGet(context, "home/newsService/updateList?firstTime=" + time + "&type=");
            if (s != null) {
                JSONObject json = s.getJSONObject("jsonp").getJSONObject("data");
                p.setTotalPages(json.getLong("totalPages"));
                JSONArray array = json.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    // Objects that fail to map come back null and are skipped, so the list can be
                    // shorter than the array.
                    News a = getNewsByJSONObject(array.getJSONObject(i));
                    if (a != null) {
                        list.add(a);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        p.setList(list);
        return p;
    }

    /**
     * 数据封装
     * */
    private static News getNewsByJSONObject(JSONObject newsObject) {
        News a = new News();
        try {
            // org.json getString throws when a key is absent, so any missing field makes the whole
            // item null rather than partly filled.
            a.setId(newsObject.getString("id"));
            // The icon is set only for a non-empty image value.
            if (StringUtils.isNotEmpty(newsObject.getString("image"))) {
                a.setIcon(newsObject.getString("image"));
            }
            a.setName(newsObject.getString("name"));
            a.setAuthor(newsObject.getString("author"));
            a.setPublishTime(newsObject.getString("publishTime"));
            a.setContent(newsObject.getString("content"));
            a.setDesc(newsObject.getString("desc"));
            a.setType(newsObject.getString("type"));
            a.setLoadTime(newsObject.getString("loadTime"));
            ArrayList<String> imageList = new ArrayList<>();
            // Empty entries are dropped, so an imageList of ["a.jpg", "", "b.jpg"] yields two
            // images; a missing imageList key throws and nulls the item.
            for (int i = 0; i < newsObject.getJSONArray("imageList").length(); i++) {
                if (StringUtils.isNotEmpty(newsObject.getJSONArray("imageList").getString(i))) {
                    imageList.add(newsObject.getJSONArray("imageList").getString(i));
                }
            }
            a.setImageList(imageList);
            return a;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
