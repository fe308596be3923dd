/*
 * Fetches news categories, news lists and single news items from the server with GET requests, and
 * turns the JSON replies into Type, News and PageMsg objects. Every reply is read from a top-level
 * "jsonp" object. Its "data" field holds either an array or a paging object with "totalPages" and
 * "list". All News parsing goes through getNewsByJSONObject, which gives null for a record missing
 * a required field, and the list methods skip such records. Errors are printed and swallowed, so
 * callers get an empty or partial list, an empty PageMsg or null instead of an exception.
 */
package com.dk.mp.apps.news.http;

import android.content.Context;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpUtil {
	/**
	 * 读取头部导航栏栏目信息
	 */
	public static List<Type> getTypeList(Context context){

		// Stays empty when the request returns null; if parsing fails part way, the types already
		// added are still returned.
		List<Type> list = new ArrayList<Type>();

		try {
			JSONObject jsonObject = HttpClientUtil.getJsonByGet(context, "home/newsService/getTypeList");
			if(jsonObject!=null){
				JSONObject object = jsonObject.getJSONObject("jsonp");
				if(object!=null){
					JSONArray jsonArray = object.getJSONArray("data");
					if(jsonArray!=null){
						for(int i=0; i < jsonArray.length(); i++){
							// Each entry needs id, name and an integer index; a missing key
							// throws, which ends the loop and keeps only the earlier entries.
							JSONObject obj = jsonArray.getJSONObject(i);
							Type type = new Type();
							type.setId(obj.getString("id"));
							type.setName(obj.getString("name"));
							type.setIndex(obj.getInt("index"));
							list.add(type);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
	
	/**
	 * 获取新闻详情
	 */
	public static News getNewsDetail(Context context, String newsId) {

		// Stays null if the reply is null or if jsonp, data or any required News field is missing.
		News news = null;

		try {
			JSONObject jsonObject = HttpClientUtil.getJsonByGet(context, "home/newsService/newsDetail?idNews="+newsId);

			if(jsonObject!=null){
				
				Logger.info(jsonObject.toString());
				JSONObject jsonp = jsonObject.getJSONObject("jsonp");
				JSONObject data = jsonp.getJSONObject("data");
				
				news = getNewsByJSONObject(data);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return news;
	}

	/**
	 * 更新所有数据
	 */
	public static PageMsg getUpdateNewsList(Context context, String firstTime) {
		
		PageMsg pageMsg = new PageMsg();
		List<News> list = new ArrayList<News>();

		JSONObject jsonObject = null;

		try {
			
			Logger.info("home/newsService/updateList?firstTime="+firstTime);

			// The type parameter is sent empty, so this update is not limited to one category.
			jsonObject = HttpClientUtil.getJsonByGet(context, "home/newsService/updateList?firstTime="+firstTime+"&type=");

			if(jsonObject!=null){
				JSONObject jsonp = jsonObject.getJSONObject("jsonp");
				JSONObject data = jsonp.getJSONObject("data");
				News news;

				// totalPages is read before the list, so a reply without it yields no items at
				// all.
				pageMsg.setTotalPages(data.getLong("totalPages"));
				JSONArray jsonArray = data.getJSONArray("list");
									
				for(int i=0;i<jsonArray.length();i++){
					news = getNewsByJSONObject(jsonArray.getJSONObject(i));
					// Records that fail to parse come back null and are dropped, so the list can
					// be shorter than the reply.
					if(news!=null)
						list.add(news);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		
		// Runs outside the try, so callers get a non-null list even on failure; totalPages then
		// keeps its initial value.
		pageMsg.setList(list);		

		return pageMsg;
	}
	
	/**
	 * 根据jsonobject 记录信息保存 News
	 */
	private static News getNewsByJSONObject(JSONObject object){
		// Every key read with getString is required: a missing one throws, and the catch turns the
		// whole record into null. Example: a record with all fields but no "desc" gives null, not
		// a News with an empty description.
		News news = new News();
		try{
			news.setId(object.getString("id"));
			// The icon is only set when image is non-empty, so an empty image leaves the News
			// default.
			if(StringUtils.isNotEmpty(object.getString("image")))
				news.setIcon(object.getString("image"));
			news.setName(object.getString("name"));
			news.setAuthor(object.getString("author"));
			news.setPublishTime(object.getString("publishTime"));
			news.setContent(object.getString("content"));
			news.setDesc(object.getString("desc"));
			news.setType(object.getString("type"));
			news.setLoadTime(object.getString("loadTime"));
			ArrayList<String> imageList = new ArrayList<String>();
			// imageList is required too; empty strings in it are skipped, so ["a", "", "b"] gives
			// a list of two.
			for(int z=0;z<object.getJSONArray("imageList").length();z++){
				if(StringUtils.isNotEmpty(object.getJSONArray("imageList").getString(z)))
					imageList.add(object.getJSONArray("imageList").getString(z));
			}
			news.setImageList(imageList);
		}catch (Exception e) {
			e.printStackTrace();
			news=null;
		}

		return news;
	}

	/**
	 * 获取数据列表信息
	 */
	public static List<News> getNewsList(Context context, String type,
			String lastDate, int size) {

		List<News> list = new ArrayList<News>();

		JSONObject jsonObject = null;

		try {

			// size sets how many items the request asks for; NewsManager passes a null lastDate
			// for the first page.
			jsonObject = HttpClientUtil.getJsonByGet(context, "home/newsService/getList?lastTime="
					+ lastDate + "&type=" + type + "&size=" + size);

		if(jsonObject!=null){
			JSONObject jsonp = jsonObject.getJSONObject("jsonp");
			// Unlike the update calls, data here is the array of news itself, with no paging
			// information.
			JSONArray jsonArray = jsonp.getJSONArray("data");
			News news;
			
			for(int i=0;i<jsonArray.length();i++){
				news = getNewsByJSONObject(jsonArray.getJSONObject(i));
				if(news!=null)
					list.add(news);
			}
		}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}


	/**
	 * 更新所有数据
	 */
	public static PageMsg getUpdateNewsList(Context context, String type,
			String firstTime) {
		// Same as the one-argument overload, except the type parameter limits the update to one
		// category.
		PageMsg pageMsg = new PageMsg();
		List<News> list = new ArrayList<News>();

		JSONObject jsonObject = null;

		try {
			Logger.info("home/newsService/updateList?firstTime="+firstTime+"&type="+type);
			jsonObject = HttpClientUtil.getJsonByGet(context,
					"home/newsService/updateList?firstTime="
							+ firstTime + "&type=" + type);

			if(jsonObject!=null){
				JSONObject jsonp = jsonObject.getJSONObject("jsonp");
				JSONObject data = jsonp.getJSONObject("data");
				News news;
				
				pageMsg.setTotalPages(data.getLong("totalPages"));
				JSONArray jsonArray = data.getJSONArray("list");
				if(jsonArray != null){
					for(int i=0;i<jsonArray.length();i++){
						news = getNewsByJSONObject(jsonArray.getJSONObject(i));
						if(news!=null)
							list.add(news);
					}
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		pageMsg.setList(list);
        
		return pageMsg;
	}

}
