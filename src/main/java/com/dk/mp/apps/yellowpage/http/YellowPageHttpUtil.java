/*
 * Fetches phone directory entries and a change count from the app server with HTTP GET and turns
 * the JSON replies into PhoneNum lists. Each list method reads the reply's data array and maps its
 * id, name, tel and time fields onto one entry each. Every method catches its own exceptions and
 * returns what it built so far: an empty list, or 0, when nothing usable came back.
 */
package com.dk.mp.apps.yellowpage.http;

import android.content.Context;

import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowPageHttpUtil {
	
	/**
	 * 更新列表
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static List<PhoneNum> updateList(Context context, String time) {
		List<PhoneNum> list = new ArrayList<PhoneNum>();
		try {
			// Requests the entries changed after the given time. A null time is concatenated as
			// the text null.
			JSONObject row = HttpClientUtil.getJsonByGet(context,
					"apps/yellowpage/updateList?time=" + time);
			if (row != null) {
				Logger.info("------------------" + row.toString());
				JSONArray jArray = row.getJSONArray("data");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						PhoneNum phoneNum = new PhoneNum();
						// getString throws when a field is missing. The catch below then returns
						// the entries parsed before that one.
						phoneNum.setId(json.getString("id"));
						phoneNum.setName(json.getString("name"));
						phoneNum.setNum(json.getString("tel"));
						phoneNum.setTime(json.getString("time"));
						list.add(phoneNum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * 获取从time开始到现在更新的条数
	 * @param context
	 * @param time
	 * @return
	 */
	public static int getCount(Context context, String time) {
		int data = 0;
		try {
			JSONObject row = HttpClientUtil.getJsonByGet(context,
					"apps/yellowpage/getCount?firstTime=" + time);
			if (row != null) {
				// The reply's data field holds the count. A null reply or a failed request yields
				// 0, which the manager treats as a small update and handles by fetching changes.
				data = row.getInt("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 获取最新的列表
	 * 
	 * @param context
	 * @param time
	 * @param size
	 * @return
	 */
	public static List<PhoneNum> getList(Context context, String time, int size) {
		List<PhoneNum> list = new ArrayList<PhoneNum>();
		try {
			JSONObject row = HttpClientUtil.getJsonByGet(context,
					"apps/yellowpage/getList?time=" + time+"&size="+size);
			if (row != null) {
				Logger.info("------------------" + row.toString());
				JSONArray jArray = row.getJSONArray("data");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						PhoneNum phoneNum = new PhoneNum();
						phoneNum.setId(json.getString("id"));
						phoneNum.setName(json.getString("name"));
						phoneNum.setNum(json.getString("tel"));
						phoneNum.setTime(json.getString("time"));
						list.add(phoneNum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	
	/**
	 * 从服务器查询
	 * @param context
	 * @param key
	 * @return
	 */
	public static List<PhoneNum> query(Context context, String key) {
		List<PhoneNum> list = new ArrayList<PhoneNum>();
		try {
			// Same parsing as the other list methods. The key is appended to the path exactly as
			// given.
			JSONObject row = HttpClientUtil.getJsonByGet(context,
					"apps/yellowpage/query?key=" + key);
			if (row != null) {
				Logger.info("------------------" + row.toString());
				JSONArray jArray = row.getJSONArray("data");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json = jArray.getJSONObject(i);
						PhoneNum phoneNum = new PhoneNum();
						phoneNum.setId(json.getString("id"));
						phoneNum.setName(json.getString("name"));
						phoneNum.setNum(json.getString("tel"));
						phoneNum.setTime(json.getString("time"));
						list.add(phoneNum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

}
