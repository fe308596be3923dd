package com.dk.mp.main.setting.http;

import android.content.Context;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调用接口的Http工具类
 */
public class FeedBackHttpUtil {

    /**
     * 发送反馈信息
     */
    public static String sendFeedBack(Context context, String content) {
        // Returns null on success; a non-200 code returns the server's "msg"; no answer or any
        // exception returns a fixed failure text.
        String flag = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", content);
        params.put("versionNum", DeviceUtil.getVisitMode(context));
        try {
            JSONObject obj = HttpClientUtil.getJsonByPost(context, "feedback/", params);
            if (obj == null) {
                flag = "反馈信息提交失败！";
            } else if (200 != obj.getJSONObject("jsonp").getInt("code")) {
                flag = obj.getJSONObject("jsonp").getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            flag = "反馈信息提交失败！";
        }
        return flag;
    }
}
