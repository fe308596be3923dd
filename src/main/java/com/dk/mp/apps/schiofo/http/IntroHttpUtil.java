/*
 * Pulls school-introduction data from the server as JSON and maps the response into History,
 * Depart or Introduction objects. Each request sends the last-update timestamp that IntroDBHelper
 * holds for that kind of data. Departs and the school introduction are written back to the local
 * database here, but the history list is only returned, so its caller must store it. Each call
 * first checks for an active network. Any exception is printed and swallowed, so callers get an
 * empty list or null instead of an error.
 */
package com.dk.mp.apps.schiofo.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntroHttpUtil {

	/**
	 * Used for database access, the HTTP call and the connectivity check in every method below.
	 */
	private Context context;
	
	public IntroHttpUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 从服务器获取发展历史
	 */
	public List<History> initHistory() {
		IntroDBHelper db = new IntroDBHelper(context);
		// The stored timestamp is sent as hisTimeStamp so the server can answer relative to the
		// last update; the parsed result is not saved here.
		String imgTimeStamp = db.getTimestap("INTRO_HISTROY");
		List<History> histroys = new ArrayList<History>(); 
		try{
			if(checkNet(context)){
				 JSONObject json=HttpClientUtil.getJsonByGet(context, "apps/introduRest/updateHistory?hisTimeStamp="+imgTimeStamp);
				 Logger.info("initHistory:\n"+imgTimeStamp+"\n"+json.toString());
				 if(json != null){
					 // Each element of data becomes one History; a missing key makes getString
					 // throw, which lands in the catch and leaves the list holding only the
					 // entries parsed before it.
					 JSONArray array=json.getJSONArray("data");
					 for (int i = 0; i < array.length(); i++) {
						 JSONObject object=array.getJSONObject(i);
						 History h = new History();
						 h.setTimeStamp(object.getString("timeStamp"));
						 h.setContext(object.getString("context"));
						 h.setIdHistory(object.getString("idHistory"));
						 h.setImage(object.getString("image"));
						 h.setTime(object.getString("time"));
						 h.setTitle(object.getString("title"));
						 histroys.add(h);
					 }
				 }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return histroys;
	}
	
	/**
	 * 从服务器获取学院信息并存入本地数据库
	 */
	public List<Depart> initDeparts() {
		IntroDBHelper db = new IntroDBHelper(context);
		String timeStamp = db.getTimestap("INTRO_DEPART");
		List<Depart> departs = new ArrayList<Depart>(); 
		try{
			if(checkNet(context)){
				 JSONObject json=HttpClientUtil.getJsonByGet(context, "apps/introduRest/getDeparts?lastTime="+timeStamp);
				 Logger.info("initDeparts:\n"+timeStamp+"\n"+json.toString());
				 if(json != null){
					 // Departments are nested under data.departsList, unlike the flat data array
					 // the history call reads.
					 JSONArray array = json.getJSONObject("data").getJSONArray("departsList");
					 if(array != null){
						 for(int i = 0; i < array.length(); i ++ ){
							 Depart d = new Depart();
							 JSONObject object = array.getJSONObject(i);
							 d.setId(object.getString("id"));
							 d.setName(object.getString("name"));
							 Logger.info("name:"+object.getString("name"));
							 d.setContent(object.getString("content"));
							 d.setTimeStamp(object.getString("timeStamp"));
							 departs.add(d);
						}
					 }
				 }
				 // Only a non-empty result touches the database, so an empty or failed fetch keeps
				 // the stored departments.
				 if(departs != null && departs.size()>0){
					 db.insertTable(departs);
				 }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Logger.info("initDeparts:"+departs.size());
		return departs;
	}


	/**
	 * 从服务器获取学校简介并更新本地数据库
	 */
	public Introduction initSchoolInfo() {
		IntroDBHelper db = new IntroDBHelper(context);
		String timeStamp = db.getTimestap("INTRO_SCHOOL_INFO");
		// Stays null when offline or on any failure, in which case updateSchoolInfo is skipped and
		// null is returned.
		Introduction intro = null;
		try{
			if(checkNet(context)){
				 JSONObject json=HttpClientUtil.getJsonByGet(context, "apps/introduRest/index?lastTime="+timeStamp);
				 Logger.info("initSchoolInfo:\n"+timeStamp+"\n"+json.toString());
				 if(json != null){
					 Logger.info(json.toString());
					 intro = new Introduction();
					 JSONObject object=json.getJSONObject("data");
					 intro.setTimeStamp(object.getString("timeStamp"));
					 intro.setContent(object.getString("content"));
					 intro.setImg(object.getString("img"));
					 intro.setIdIntroduction(object.getString("idIntroduction"));
				 }
				 if(intro!=null){
					 db.updateSchoolInfo(intro);
				 }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return intro;
	}
	
	
	/**
	 * Returns true only when the system reports an active network that is available; with no
	 * active network it returns false.
	 */
	public boolean checkNet(Context context){
		boolean flag = false;		
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity.getActiveNetworkInfo() != null){
	        flag = connectivity.getActiveNetworkInfo().isAvailable();	        
	    }
	    return flag;
	}
	
}
