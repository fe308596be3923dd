package com.dk.mp.apps.notice.manager;

import android.content.Context;

import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.apps.notice.http.NoticeHttpUtil;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.List;

public class NoticeManager {

	/**
	 * 获取第一页通知列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<Notice> getFirstPage(Context context) {
		// Current time in seconds, e.g. 1234567890123 ms gives "1234567890". Used as the cursor so
		// every cached notice older than now qualifies.
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		return getNoticeList(context, timestamp);
	}

	/**
	 * 从网络获取最新的数据刷新本地数据库
	 */
	public static void initNotice(Context context) {
		if (DeviceUtil.checkNet(context)) {
			NoticeDBHelper noticeHelper = new NoticeDBHelper(context);
			String lastTime = noticeHelper.getLast();
			PageMsg temp = NoticeHttpUtil.updateNoticeList(context, lastTime);
			// Only the first page of changes is received. Clearing first keeps the cache from
			// holding older rows with unfetched notices between them and the new ones.
			if (temp.getTotalPages() > 1) {
				noticeHelper.delete();
			}
			List<Notice> list = temp.getList();
			noticeHelper.insertNotice(list);
		}
	}

	/**
	 * 获取列表数据
	 * @param context
	 * @param lastTime
	 * @return
	 */
	public static List<Notice> getNoticeList(Context context, String lastTime) {
		NoticeDBHelper noticeHelper = new NoticeDBHelper(context);
		List<Notice> list = noticeHelper.getNoticeList(context, lastTime);
		Logger.info("getNoticeList from db:" + list.size());
		// Tops the page up to 20 from the server. With 7 local rows it asks for 13 older than the
		// 7th row's loadtime; with none, the caller's lastTime is sent unchanged.
		if (list.size() < 20 && DeviceUtil.checkNet(context)) {
			if (list.size() > 0) {
				lastTime = list.get(list.size() - 1).getLoadTime();
				Logger.info("getNoticeList from server:" + lastTime);
			}
			List<Notice> temp = NoticeHttpUtil.getNoticeList(context, lastTime, 20 - list.size());
			Logger.info("getNoticeList from server:" + temp.size());
			list.addAll(temp);
			NoticeDBHelper noticeHelperSv = new NoticeDBHelper(context);
			// Fetched notices are cached, so the next call finds them locally.
			noticeHelperSv.insertNotice(temp);
		}
		return list;
	}
	
	/**
	 * 增量更新表的相关信息
	 * @param context
	 * @param time
	 * @return
	 */
	public static PageMsg updateNoticeList(Context context, String time) {
		NoticeDBHelper noticeHelper = new NoticeDBHelper(context);
		PageMsg temp = NoticeHttpUtil.updateNoticeList(context, time);
		if (temp.getTotalPages() > 1) { // 页数大于1时清空本地数据
			noticeHelper.delete();
		}
		noticeHelper.insertNotice(temp.getList());
		return temp;
	}
	
	/**
	 * 获取详情
	 * @param context
	 * @param id
	 * @return
	 */
	public static Notice getDetail(Context context, String id) {
		Notice notice = new Notice();
		NoticeDBHelper noticeHelper = new NoticeDBHelper(context);
		notice = noticeHelper.getDetail(context, id);
		// The local helper never returns null, so empty content triggers a fetch. The result may
		// then be null when the request fails.
		if (!StringUtils.isNotEmpty(notice.getContent()) && DeviceUtil.checkNet(context)) {
			notice = NoticeHttpUtil.getDetail(context, id);
			if (notice != null) {
				NoticeDBHelper noticeNetHelper = new NoticeDBHelper(context);
				// Only content is written back, into the row already stored.
				noticeNetHelper.updateNotice(notice);
			}
		}
		return notice;
	}

	/**
	 * 标记已阅
	 * @param context
	 * @param id
	 */
	public static void saveRead(Context context, String id) {
		NoticeDBHelper noticeHelper = new NoticeDBHelper(context);
		noticeHelper.saveRead(context, id);
	}
	
}
