package com.dk.mp.apps.notice.http;

import android.content.Context;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeHttpUtil {

    /**
     * 获取最新通告列表 size行数
     * @param context
     * @return
     */
    public static List<Notice> getNoticeList(Context context, String time, int size) {
        List<Notice> list = new ArrayList<Notice>();
        try {
            // time is the exclusive cursor and size the most notices wanted.
            String url = "apps/notice/getList?lastTime=" + time + "&size=" + size;
            JSONObject json = HttpClientUtil.getJsonByGet(context, url);
            if (json != null) {
                JSONArray array = json.getJSONArray("data");
                for(int i = 0; i < array.length(); i++) {
                    // Entries that fail to parse are skipped. An error on the response itself
                    // returns whatever was collected, possibly nothing.
                    Notice notice = getNoticeByJSONObject(array.getJSONObject(i));
                    if (notice != null) {
                        list.add(notice);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新通告的列表  data：list totalPages
     * @param context
     */
    public static PageMsg updateNoticeList (Context context, String time) {
    	// A page is always returned with its list set, empty on any failure.
    	PageMsg page = new PageMsg();
    	List<Notice> list = new ArrayList<Notice>();
        try {
        	Logger.info("apps/notice/updateList?firstTime=" + time);
        	JSONObject json = HttpClientUtil.getJsonByGet(context, "apps/notice/updateList?firstTime=" + time);
        	Logger.info(json.toString());
        	if (json != null) {
        		JSONObject data = json.getJSONObject("data");
        		JSONArray array = data.getJSONArray("list");
        		// totalPages decides whether NoticeManager clears the local table.
        		page.setTotalPages(data.getLong("totalPages"));
        		if (array != null) {
        			for(int i = 0; i < array.length(); i++) {
        				Notice notice = getNoticeByJSONObject(array.getJSONObject(i));
        				if (notice != null) {
        					list.add(notice);
        				}
        			}
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        page.setList(list);
        return page;
    }

    public static Notice getDetail (Context context, String id) {
    	Notice notice;
        try {
        	String url = "apps/notice/getDetail?idNotice=" + id;
        	JSONObject json = HttpClientUtil.getJsonByGet(context, url);
        	if (json != null) {
        		Logger.info(json.toString());
        		JSONObject data = json.getJSONObject("data");
        		notice = getNoticeByJSONObject(data);
        		return notice;
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the response is missing or cannot be parsed.
        return null;
    }

    /**
     * Returns null when any of the read keys is missing, so an incomplete entry never reaches the
     * cache.
     */
    private static Notice getNoticeByJSONObject(JSONObject json) {
        Notice notice = new Notice();
        try {
            notice.setId(json.getString("id"));
            notice.setName(json.getString("title"));
            notice.setAuthor(json.getString("author"));
            notice.setPublishTime(json.getString("publishTime"));
            notice.setContent(json.getString("content"));
            notice.setDesc(json.getString("desc"));
            notice.setLoadTime(json.getString("loadTime"));
            // 1 = 未读
            notice.setStatus(1);
        } catch (Exception e) {
            e.printStackTrace();
            notice = null;
        }
        return notice;
    }

}
