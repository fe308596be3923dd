/*
 * Fetches and posts scenery data to the server through HttpClientUtil and turns the JSON replies
 * into Type, Image and PageMsg objects. Each public method reads its payload from the reply's
 * "data" key, and getUpdateList and getList both map every entry through getImageByJSONObject,
 * skipping the entries it rejects. Failures are printed and swallowed, so callers get false, an
 * empty or partly filled list, or a PageMsg whose total page count was never set.
 */
package com.dk.mp.apps.schoolscenery.http;

import android.content.Context;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchSceneryHttpUtil {

	
	
	/**
	 * Sends the image's file id, type, name and coordinates as form fields. Returns true only when
	 * a non-null reply carries a boolean "data" of true. A null reply, or any exception such as a
	 * missing or non-boolean "data", leaves it false.
	 */
	public static boolean uploadImage(Context context,Image image) {
		boolean result = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id_file", image.getId());
		params.put("id_type", image.getIdType());
		params.put("name", image.getName());
		params.put("latitude", image.getLatitude());
		params.put("longitude", image.getLongitude());
		try {
			JSONObject json = HttpClientUtil.getJsonByPost(context, "apps/schoolScenery/uploadImage",
					params);
			if (json != null) {
				result = json.getBoolean("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Types keep the server's order. If an entry lacks "id", "image" or "name", the exception ends
	 * the loop, and the entries already added are still returned.
	 */
	public static List<Type> getTypeList(Context context)
	{
		List<Type> typeList = new ArrayList<Type>();
		try{
		    JSONObject json = HttpClientUtil.getJsonByGet(context,"apps/schoolScenery/getTypeList");
		    if(json != null){
		    	JSONArray jsonArray = json.getJSONArray("data");
		    	for(int i = 0;i<jsonArray.length();i++){
		    		JSONObject josnObject = jsonArray.getJSONObject(i);
		    		Type type = new Type();
		    		type.setId(josnObject.getString("id"));
		    		type.setImage(josnObject.getString("image"));
		    		type.setName(josnObject.getString("name"));
		    		typeList.add(type);
		    	}
		    	return typeList;
		    }
		}catch(Exception e){
		    e.printStackTrace();
		}
		return typeList;
	}
	/**
	 * A null time or type is joined into the query as the text "null". totalPages is set before
	 * the list is read, so a failure inside the list still returns that count along with whatever
	 * images were parsed.
	 */
	public static PageMsg getUpdateList(Context context,String type,String time)
	{
		PageMsg pageMsg = new PageMsg();
		List<Image> imageList = new ArrayList<Image>();
		try
		{

		Logger.info(type+"--"+time+"++++++++++++++++++++++++++++++++++");
		JSONObject json = HttpClientUtil.getJsonByGet(context,"apps/schoolScenery/updateList?firstTime=" + time  + "&type=" + type);
		if (json != null) {
			JSONObject jsonData =json.getJSONObject("data");
			pageMsg.setTotalPages(jsonData.getLong("totalPages"));
			JSONArray jsonArray = jsonData.getJSONArray("list");
			for (int i=0;i<jsonArray.length();i++) {
				Image image = getImageByJSONObject(jsonArray.getJSONObject(i));
				if (image != null) {
					imageList.add(image);
				}
			}
		}
	}
	catch(Exception e){
	    e.printStackTrace();
	}
	pageMsg.setList(imageList);
	    return pageMsg;
	}
	/**
	 * Every field is read with getString, which throws when a key is absent. So one missing field
	 * turns the whole entry into null rather than a partly filled Image.
	 */
	private static Image getImageByJSONObject(JSONObject imageObject){
		Image image = new Image();
		try{
		    image.setId(imageObject.getString("id"));
		    image.setImage(imageObject.getString("image"));
		    image.setName(StringUtils.checkEmpty(imageObject.getString("name")));
		    image.setLatitude(imageObject.getString("latitude"));
		    image.setLongitude(imageObject.getString("longitude"));
		    image.setTime(imageObject.getString("time"));
		    image.setIdType(imageObject.getString("type"));
		    image.setUser(imageObject.getString("user"));
		}
		catch(Exception e){
            e.printStackTrace();
            image = null;
		}
		return image;
		
	}
	
	/**
	 * num is sent as the "size" parameter. Entries that fail to map are dropped, so the list can
	 * be shorter than the reply.
	 */
	public static List<Image> getList(Context context, String type, String time, int num)
	{
		List<Image> imageList = new ArrayList<Image>();
	    try{
			JSONObject json = HttpClientUtil.getJsonByGet(context,
					"apps/schoolScenery/getList?lastTime=" + time  + "&type=" + type + "&size=" + num);
			if (json != null) {
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i=0;i<jsonArray.length();i++) {
					Image image = getImageByJSONObject(jsonArray.getJSONObject(i));
					if (image != null) {
						imageList.add(image);
					}
				}
				return imageList;
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return imageList;
	}
}
