/*
 * Loads slide news from the server's home service: getList maps the slide list, and getDetail maps
 * one slide with its content, which the list parsing does not read. Both return null instead of
 * throwing when the request gives no JSON or parsing fails, so callers can tell failure from an
 * empty result.
 */
package com.dk.mp.main.home.http;

import android.content.Context;

import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:存储轮播新闻
 */
public class SlideHttpUtil {

    /**
     * 获取列表第一页
     */
    public static List<SlideNews> getList(Context context, int width) {
        List<SlideNews> list = new ArrayList<SlideNews>();
        try {
            // Opening the database creates it before the fetch; the connection is closed at once.
            new MySQLiteOpenHelper(context).getWritableDatabase().close();//创建数据库
            JSONObject s = HttpClientUtil.getJsonByGet(context, "home/homeService/getSlideList");
            // A null response makes the method return null, not an empty list; MainManager stores
            // the list only when it is non-null.
            if (s != null) {
                JSONObject json = s.getJSONObject("jsonp");
                JSONArray array = json.getJSONArray("data");
                for(int i=0;i<array.length();i++){
                    SlideNews a = new SlideNews();
                    JSONObject newsObject = array.getJSONObject(i);
                    // Content is not read here, so stored slides have no content until getDetail
                    // supplies it.
                    a.setIdSlide(newsObject.getString("idSlide"));
                    a.setTitle(newsObject.getString("title"));
                    a.setAuthor(newsObject.getString("author"));
                    a.setPublishtime(newsObject.getString("publishtime"));
                    a.setLoadtime(newsObject.getString("loadtime"));
                    String imgUrl = newsObject.getString("image");
                    a.setImage(imgUrl);
                    list.add(a);
                }
            } else {
                list = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any missing key or bad element discards the whole list, including slides parsed
            // before it.
            list = null;
        }
        return list;
    }

    /**
     * 新闻摘要加载
     */
    public static SlideNews getDetail(Context context,String id){
        SlideNews slide = null;
        try {
            JSONObject s = HttpClientUtil.getJsonByGet(context, "home/homeService/getSlideDetail?id="+id);
            if (s != null) {
                // The slide object is created only after jsonp.data is found, and a missing field
                // after that resets it to null in the catch.
                JSONObject newsObject = s.getJSONObject("jsonp").getJSONObject("data");
                slide = new SlideNews();
                slide.setIdSlide(newsObject.getString("idSlide"));
                slide.setTitle(newsObject.getString("title"));
                slide.setAuthor(newsObject.getString("author"));
                slide.setContent(newsObject.getString("content"));
                slide.setPublishtime(newsObject.getString("publishtime"));
                slide.setImage(newsObject.getString("image"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            slide = null;
        }

        return slide;
    }

}
