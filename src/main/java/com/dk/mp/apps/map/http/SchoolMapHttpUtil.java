/*
 * Fetches from the server the map points newer than a given time and turns each JSON item into a
 * MapPoint. Any failure, such as no response body, a network error or a missing key, is printed.
 * The points parsed up to that moment are returned, so the caller gets an empty or partial list
 * rather than an exception.
 */
package com.dk.mp.apps.map.http;

import android.content.Context;

import com.dk.mp.core.activity.map.MapPoint;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园地图http
 * 
 */
public class SchoolMapHttpUtil {

	/**
	 * 获取地图点list
	 */
	public static ArrayList<MapPoint> getMapList(Context context, String time) {
		ArrayList<MapPoint> ps=new ArrayList<MapPoint>();
		try {
			// time is concatenated without encoding, and a null time becomes the text "null".
			JSONObject jo = HttpClientUtil.getJsonByGet(context,
					"apps/map/getMapList?time="+time);
			if (jo != null) {
				// Expects {"data":[{idMap, timeMap, lons, lats, nameMap, introMap,
				// imgList:[...]}]}. Each getString throws on a missing key, which ends the loop.
				JSONArray ja = jo.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsa = ja.getJSONObject(i);
					MapPoint p=new MapPoint();
					p.setId(jsa.getString("idMap"));
					p.setTime(jsa.getString("timeMap"));
					p.setLons(jsa.getString("lons"));
					p.setLats(jsa.getString("lats"));
					p.setName(jsa.getString("nameMap"));
					p.setDesc(jsa.getString("introMap"));
					ArrayList<String> imgList=new ArrayList<String>();
					JSONArray ja2 = jsa.getJSONArray("imgList");
					for(int j=0;j<ja2.length();j++){
						imgList.add(ja2.getString(j));
					}
					p.setImgList(imgList);
					ps.add(p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ps;
	}

}
