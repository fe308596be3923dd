/*
 * Gives callers school introduction, history and department data. When DeviceUtil reports a
 * network, it first refreshes the local database from the server through IntroHttpUtil. It then
 * reads the result back from IntroDBHelper in every case. Callers therefore always see the
 * database contents: offline, they get whatever an earlier refresh stored.
 */
package com.dk.mp.apps.schiofo.manager;

import android.content.Context;

import com.dk.mp.apps.schiofo.db.IntroDBHelper;
import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;
import com.dk.mp.apps.schiofo.http.IntroHttpUtil;
import com.dk.mp.core.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *校园简介的管理类，提供一些查询方法等等
 *
 */
public class SchoolIntroManager {

	
	/**
	 * 获取校园简单的信息
	 */
	public static Introduction getIntro(Context context){
		
		if ((DeviceUtil.checkNet(context))==true) {
			IntroHttpUtil httpUtil = new IntroHttpUtil(context);
			httpUtil.initSchoolInfo();
		}
		
		IntroDBHelper db = new IntroDBHelper(context);
		Introduction intro = db.getIntroduction();
		
		return intro;
	}
	
	/**
	 * 获取发展历史信息
	 */
	public static List<History> getHistory(Context context){
		
		List<History> histroys = new ArrayList<History> (); 
		if ((DeviceUtil.checkNet(context))==true) {
			IntroHttpUtil httpUtil = new IntroHttpUtil(context);
			// initHistory does not save anything, so the fetched list, possibly empty after a
			// failure, is handed to updateHistory here before the database read below.
			histroys = httpUtil.initHistory();
			IntroDBHelper dbhelper = new IntroDBHelper(context);
			dbhelper.updateHistory(histroys);
		}
		
		IntroDBHelper db = new IntroDBHelper(context);
		List<History> histroyInDb =  db.getHistory();
		
		return histroyInDb;
	}
	
	
	/**
	 * 获取学院信息
	 */
	
	public static List<Depart> getDepartList(Context context){
		
		// initDeparts stores its own result, so its return value is not needed; the list comes
		// from the read that follows.
		if ((DeviceUtil.checkNet(context))==true) {
			IntroHttpUtil httpUtil = new IntroHttpUtil(context);
			httpUtil.initDeparts();
		}
		IntroDBHelper introDb = new IntroDBHelper(context);
		List<Depart> departsList = introDb.getDepartList("");
		return departsList;
		
	}
	
	/**
	 * 按名称查询学院信息
	 * @param name 
	 */
	
	public static List<Depart> queryDepartList(Context context,String name){
		
		// Reads only the local database with no server refresh, so results reflect the last
		// getDepartList call made while online.
		IntroDBHelper introDb = new IntroDBHelper(context);
		List<Depart> departsList = introDb.getDepartList(name);
		return departsList;
		
	}
	
}
