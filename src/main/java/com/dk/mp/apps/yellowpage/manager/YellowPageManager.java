/*
 * Coordinates the local directory table with the server. updateList syncs recent changes into the
 * table, getPhoneNumList serves pages from the table and tops them up from the server, and query
 * searches the table alone.
 */
package com.dk.mp.apps.yellowpage.manager;

import android.content.Context;

import com.dk.mp.apps.yellowpage.db.YellowPageDBHelper;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.apps.yellowpage.http.YellowPageHttpUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;

import java.util.List;

public class YellowPageManager {
	
	/**
	 * 保存电话号码
	 * 
	 * @param context
	 */
	public void updateList(Context context) {
		if (DeviceUtil.checkNet(context)) {
			YellowPageDBHelper phoneNumDBHelper = new YellowPageDBHelper(context);
			// 检查数据库中最新的数据的时间戳
			String time = phoneNumDBHelper.getLast();
			// 查询该时间戳之后服务端更新的条数，超过一定量直接清空本地数据，否则从接口查询缺少的并更新到本地
			int size = YellowPageHttpUtil.getCount(context,time);
			Logger.info("initPhoneNumList------------size-" + size);
			// Example: if the server reports 25 changes since the newest local time, the table is
			// emptied rather than patched. Later getPhoneNumList calls then refill it from the
			// server page by page.
			if (size >= 20) {// 条目过多 清空本地数据
				phoneNumDBHelper.delete();
			}else{
				// 从接口获取列表
				Logger.info("initPhoneNumList-------------" + time);
				List<PhoneNum> list = YellowPageHttpUtil.updateList(context,time);
				Logger.info("initPhoneNumList-------------"+list.size());
				if(list.size()>0){//有更新的情况
					//更新到数据库
					phoneNumDBHelper.insertList(list);
				}
			}
		}
	}

	/**
	 * 获取电话列表
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public List<PhoneNum> getPhoneNumList(Context context,String time) {
		// 先从本地数据库拿，不足20条再从接口补齐
		YellowPageDBHelper phoneNumDBHelper = new YellowPageDBHelper(context);
		List<PhoneNum> list = phoneNumDBHelper.getList(time);
		Logger.info("list:" + list.size());

		if (list.size()<20&&DeviceUtil.checkNet(context)) {
			// Continues from the oldest row of this page, or from the caller's time when the table
			// had no rows. Example: 12 local rows ask the server for 8 entries from the twelfth
			// row's time on. Those entries are stored locally and appended, giving up to 20.
			List<PhoneNum> temp = YellowPageHttpUtil.getList(context,list.size()>0?list.get(list.size()-1).getTime():time,20-list.size());
			YellowPageDBHelper phoneNumDBHelper2 = new YellowPageDBHelper(context);
			phoneNumDBHelper2.insertList(temp);
			list.addAll(temp);
		}
		return list;
	}

	/**
	 * 模糊查询
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public List<PhoneNum> query(Context context,String key){
		YellowPageDBHelper phoneNumDBHelper = new YellowPageDBHelper(context);
		List<PhoneNum> list = phoneNumDBHelper.query(key);
		return list;
	}
}
