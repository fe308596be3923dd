/*
 * Splits the map work into a sync step and a read step. initMapList runs only with network: it
 * asks the table for its newest load time, fetches newer points and upserts them. getMapList
 * always reads the local table, so without network the points cached earlier are still shown.
 */
package com.dk.mp.apps.map.manager;

import android.content.Context;

import com.dk.mp.apps.map.db.SchoolMapDBHelper;
import com.dk.mp.apps.map.http.SchoolMapHttpUtil;
import com.dk.mp.core.activity.map.MapPoint;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园地图manager
 * 
 */
public class SchoolMapManager extends Manager {

	public static void initMapList(Context context) {
		if (DeviceUtil.checkNet(context)) {
			SchoolMapDBHelper md = new SchoolMapDBHelper(context);
			String time = md.getLast();
			ArrayList<MapPoint> ps = SchoolMapHttpUtil.getMapList(context,
					time);
			Logger.info(ps.size() + "-----------");
			// An empty fetch skips the write, leaving the existing rows untouched.
			if (ps.size() > 0) {
				md.insertTable(ps);
			}
		}
	}

	/**
	 * 从数据库里获取所有地图点集合
	 * 
	 * @param context
	 */
	public static List<MapPoint> getMapList(Context context) {
		// Each call builds a new helper, and each helper opens its own database connection in the
		// constructor.
		SchoolMapDBHelper md = new SchoolMapDBHelper(context);
		return md.getMapList();
	}
}
