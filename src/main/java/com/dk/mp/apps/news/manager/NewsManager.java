/*
 * Combines the server calls in NewsHttpUtil with the local NewsDBHelper store, so news screens can
 * work from cached data without a network. Most reads check connectivity, fetch from the server,
 * save what was fetched into the database and return it, and fall back to the database when
 * offline. Updates are keyed on a first time and next pages on a last time, with pages of 20
 * items. Two methods start background threads that fill in news content and download images into
 * the cache.
 */
package com.dk.mp.apps.news.manager;

import android.content.Context;

import com.dk.mp.apps.news.db.NewsDBHelper;
import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.apps.news.http.NewsHttpUtil;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsManager extends Manager{
	
	/**
	 * 获取newsType
	 * @param context
	 * @return
	 */
	public static List<Type> getType(Context context) {
		
		// The cached list is read even when online, where it is only logged.
		NewsDBHelper db = new NewsDBHelper(context);
		List<Type> list = db.getNewsTypeList();
		Logger.info("getType list.size() db:" + list.size());
		
		if(DeviceUtil.checkNet(context)){
			
			// When online, the server list is the result even if it is empty, and it is written to
			// the database before being returned.
			List<Type> temp = NewsHttpUtil.getTypeList(context);
			Logger.info("getType temp.size() server:" + temp.size());
			
			//保存数据
			NewsDBHelper db2 = new NewsDBHelper(context);
			db2.insertTypeTable(temp);
			
			return temp;
		}else{
			return list;
		}
	}
	
	/**
	 * 新闻列表第一页显示
	 * @param context
	 */
	public static List<News> initNewsList(Context context) {
		if(DeviceUtil.checkNet(context)){
			
			NewsDBHelper db = new NewsDBHelper(context);
			//若有last的则返回firstTime，没有则空
			PageMsg p = NewsHttpUtil.getUpdateNewsList(context, db.getLast());
			Logger.info("p.getList()" + p.getList().size());
			
			//保存数据
			db.insertTable(p.getList());
		}
		
		// The result is read back from the database, so it holds older cached rows plus what was
		// just inserted, and it is the only source when offline.
		NewsDBHelper db2 = new NewsDBHelper(context);
		List<News> list = db2.getNewsList();
		return list;
	}
	
	public List<News> getFirstPage(Context context,String type) {
		List<News> list = new ArrayList<News>();
		
		//获取服务端数据
		if(checkNet(context)) {
			// A null lastTime asks for the first page; 20 is the same page size nextPageNewsList
			// fills up to.
			String lastTime = null;
			list = NewsHttpUtil.getNewsList(context, type, lastTime, 20);
			//保存数据
			NewsDBHelper db = new NewsDBHelper(context);
			db.insertTable(list);
		}else {
			//获取本地数据
			NewsDBHelper db = new NewsDBHelper(context);
			// Offline, a null lastTime reads the first cached page for this type.
			list = db.getNewsList(type, null);
		}
		return list;
	}

	/**
	 * 下拉刷新，获取最新一页数据
	 * @param context
	 * @return
	 */
	public PageMsg updateNewsList(Context context,String type, String firstTime){
		Logger.info("updateNewsList :" + type + "  " + firstTime);
		NewsDBHelper db = new NewsDBHelper(context);
		// Runs without a network check.
		PageMsg p = NewsHttpUtil.getUpdateNewsList(context, type,firstTime);
		//若未更新到最新则更新数据库
		if(p.getTotalPages()>1){
			db.delete(type);
		}
		db.insertTable(p.getList());
		Logger.info("updateNewsList :" + p.getList().size());
		
		return p;
	}
	
	
	/**
	 * 获取下一页新闻列表
	 * @param context
	 * @param type
	 * @param lastTime
	 * @return 
	 */
	public List<News> nextPageNewsList(Context context,String type, String lastTime) {
		Logger.info("nextPageNewsList :" + type + "  " + lastTime);
		//先获取本地数据库
		NewsDBHelper dbHelper = new NewsDBHelper(context);
		List<News> newsList = dbHelper.getNewsList(type,lastTime);
		//若不够20条 则获取服务端数据
		if(newsList.size()<20 && checkNet(context)){
			List<News> temp = NewsHttpUtil.getNewsList(context, type, 
					lastTime, 20 - newsList.size());
			//保存数据
			NewsDBHelper db = new NewsDBHelper(context);
			db.insertTable(temp);
			//合并
			newsList.addAll(temp);
		}
		Logger.info("nextPageNewsList :" + newsList.size());
		return newsList;
	}

	/**
	 * 先获取数据库中 新闻数据，若未获取到新闻内容 则根据ID 到服务器获取，
	 * 若获取不到内容则设为null忽略
	 * @param context
	 * @param id
	 * @return
	 */
	public static News getNewsDetail(Context context, String id) {
		NewsDBHelper newsDB = new NewsDBHelper(context);
		News news = newsDB.getNewsById(id);

		// Goes to the server only when the cached item has no content and the device is online,
		// and the server result then replaces the cached row.
		if (!StringUtils.isNotEmpty(news.getContent())) {
			if (DeviceUtil.checkNet(context)) {
				Logger.info("NewsDetail from server");
				news = NewsHttpUtil.getNewsDetail(context, id);
				if(news != null){
					//修改数据库
					NewsDBHelper db = new NewsDBHelper(context);
					db.updateNews(news);
				}
			}
		}

		//若还是没取到内容则设为null
		if(news!=null){
			// A missing author or publish time becomes an empty string, so it can be shown
			// directly.
			news.setAuthor(StringUtils.isNotEmpty(news.getAuthor()) ? news
					.getAuthor() : "");
			news.setPublishTime(StringUtils.isNotEmpty(news.getPublishTime()) ? news
					.getPublishTime() : "");
			
			// An item that still has no content is returned as null, so a null return means no
			// content could be had.
			if(!StringUtils.isNotEmpty(news.getContent()))
				news=null;
		}
		
		return news;
	}

	/**
	 * 下载图片到缓存
	 * @param imgList
	 */
	public void saveNetImage(final List<String> imgList) {
		// Downloads run one at a time on one new thread; a failure on one image is printed and the
		// rest continue.
		new Thread() {
			public void run() {
				for (int i = 0; i < imgList.size(); i++) {
					try {
						ImageUtil.downloadCache(imgList.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	//自动获取新闻内容，添加到数据库
	public void aotuGetNewsDetail(final Context context, final List<News> list) {
		
		// Fetches each item's details in list order on one background thread and writes them to
		// the database, starting a separate image-download thread per item.
		new Thread() {	
			public void run() {
				//修改数据库
				NewsDBHelper db = new NewsDBHelper(context);
				for(int i=0;i<list.size();i++){
					News news = NewsHttpUtil.getNewsDetail(context, list.get(i).getId());
					
					db.updateNews(news);
					
					//自动下载图片
					saveNetImage(list.get(i).getImageList());
				}
						
			};
		}.start();
	}
}
