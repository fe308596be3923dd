/*
 * SQLite store for news categories, news items and the image URLs of each item. The static methods
 * return the CREATE TABLE statements. The instance methods read and write the three tables through
 * one database handle opened in the constructor. Each public instance method reopens that handle
 * if closed and closes it in finally. The private checks run in the middle of a write and leave it
 * open. Rows are read by column position, so readers depend on the column order in the create
 * statements.
 */
package com.dk.mp.apps.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.sqlite.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻数据库Helper类 提供建表语句和简单的CRUD操作
 */
public class NewsDBHelper {
	private MySQLiteOpenHelper myOpenHelper;
	/**
	 * Shared handle: closed at the end of each public call and reopened at the start of the next,
	 * so one helper can serve several calls in turn.
	 */
	private SQLiteDatabase sqlitedb;
	private static final String T_TYPE = "T_TYPE";// 类别
	private static final String TABLE_NEWS = "NEWS";// 新闻
	private static final String TABLE_IMGLIST = "NEWS_IMGLIST";// 图片列表

	// 字段
	private static final String ID = "id";
	/**
	 * Names the category-name column in T_TYPE and the category column in NEWS.
	 */
	private static final String TYPE = "type";
	private static final String INDEX_TAB = "index_tab";

	private static final String ID_NEWS = "id_news";
	private static final String TITLE = "title";
	private static final String INTRO = "intro";
	private static final String CONTENT = "content";
	private static final String IMG = "img";
	/**
	 * Load-time column that orders the news lists and anchors paging.
	 */
	private static final String DOWNLOADTIME = "download_time";
	private static final String AUTHOR = "author";
	private static final String PUBLISHTIME = "publishtime";
	
	public NewsDBHelper(Context context) {
		myOpenHelper = new MySQLiteOpenHelper(context);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}
	
	/**
	 * 新闻类别表
	* @return 
	 */
	public static String createNewsTypeTable(){
		// id is the text primary key; rows are read back by position, column 0 as id and column 1
		// as type name.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS T_TYPE(id text PRIMARY KEY  ");
		sql.append(",type text");
		sql.append(",index_tab text");
		sql.append(" )");
		return sql.toString();
	}
	
	/**
	 * 新闻表
	* @return 
	 */
	public static String createNewsTable(){
		// Column order fixes the positions the readers use: 0 row id, 1 id_news, 2 title, 3 intro,
		// 4 content, 5 img, 6 download_time, 7 author, 8 publishtime, 9 type.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS NEWS(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_news text");
		sql.append(",title text");
		sql.append(",intro text");
		sql.append(",content text");
		sql.append(",img text");
		sql.append(",download_time text");
		sql.append(",author text");
		sql.append(",publishtime text");
		sql.append(",type text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 新闻图片列表
	* @return 
	 */
	public static String createNewImgTable(){
		// One row per pair of news id and image URL; updateNews skips pairs already stored.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS NEWS_IMGLIST(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_news text");
		sql.append(",img text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 数据插入到表中
	 */
	public void insertTypeTable(List<Type> list){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		try{
			// Old categories are cleared only when the new list has entries, so an empty list
			// leaves the stored ones in place.
			if(list.size()>0){
				//先清除
				sqlitedb.delete(T_TYPE, null, null);
			}
			Type news;
			ContentValues cv = null;
			for (int i = 0; i < list.size(); i++) {
				news = list.get(i);
				cv = new ContentValues();
				cv.put(ID, news.getId());
				cv.put(TYPE, news.getName());
				sqlitedb.insert(T_TYPE, null, cv);
			}
		}catch (Exception e){
			Logger.info("插入数据失败");
			e.printStackTrace();
		}finally{
			// Closed even after a failure; the next call reopens it.
			sqlitedb.close();
		}
	}

	/**
	 * 查询新闻类别表
	 */
	public List<Type> getNewsTypeList(){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<Type> list = new ArrayList<Type>();

		Cursor cur = null;
		try{
			Type news;
			String sql = "SELECT * FROM T_TYPE order by index_tab asc";
			cur = sqlitedb.rawQuery(sql, null);
			if(cur != null){
				while(cur.moveToNext()){
					news = new Type();
					news.setId(cur.getString(0));
					news.setName(cur.getString(1));
					list.add(news);
				}
			}
		}catch (Exception e){
			Logger.info("查询新闻列表失败");
		}finally{
			if(cur != null){
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
	}

	/**
	 * 查询新闻表 
	 * 
	 * @param type
	 *            新闻类型
	 * @param time
	 *            下一页定位时间
	 * @return 新闻列表
	 */
	public List<News> getNewsList(String type, String time){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		List<News> list = new ArrayList<News>();

		Cursor cur = null;
		try{
			News news;
			// Without a time this returns the 20 newest rows of the type by download_time.
			String sql = "SELECT * FROM NEWS WHERE type=? ORDER BY download_time DESC limit 0,20";
			String[] args = new String[]{String.valueOf(type)};
			
			// With a time, only rows strictly older than it come back, giving the next 20.
			// download_time is a text column, so the comparison is by string and stored times must
			// sort as text in time order.
			if(StringUtils.isNotEmpty(time)){
				sql = "SELECT * FROM NEWS WHERE type=? and download_time<? ORDER BY download_time DESC limit 0,20";
				args = new String[]{String.valueOf(type), time};
			}
			cur = sqlitedb.rawQuery(sql, args);
			if(cur != null){
				while(cur.moveToNext()){
					news = new News();
					news.setId(cur.getString(1));
					news.setName(cur.getString(2));
					news.setDesc(cur.getString(3));
					news.setContent(cur.getString(4));
					news.setIcon(cur.getString(5));
					news.setLoadTime(cur.getString(6));
					news.setAuthor(cur.getString(7));
					news.setPublishTime(cur.getString(8));
					news.setType(cur.getString(9));
					
					list.add(news);
				}
			}
		}catch (Exception e){
			Logger.info("查询新闻列表失败");
		}finally{
			if(cur != null){
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
	}

	/**
	 * 数据插入到表中
	 * 
	 * @param list
	 *            新闻数据
	 */
	public void insertTable(List<News> list){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		try{
			News news;
			ContentValues cv = null;
			for (int i = 0; i < list.size(); i++){
				news = list.get(i);
				cv = new ContentValues();
				cv.put(ID_NEWS, news.getId());
				cv.put(TITLE, news.getName());
				cv.put(INTRO, news.getDesc());
				cv.put(CONTENT, news.getContent());
				cv.put(IMG, news.getIcon());
				cv.put(DOWNLOADTIME, news.getLoadTime());
				cv.put(AUTHOR, news.getAuthor());
				cv.put(PUBLISHTIME, news.getPublishTime());
				cv.put(TYPE, news.getType());
				
				// Upsert keyed on id_news: a stored item is updated and a new one inserted, so
				// fetching the same item twice leaves one row.
				boolean b = checkNews(news.getId());
				if(b){
					sqlitedb.update(TABLE_NEWS, cv, "id_news=?", new String[]{String.valueOf(news.getId())});
					Logger.info("更新数据ok:" + news.getName());
				}else{
					sqlitedb.insert(TABLE_NEWS, null, cv);
					Logger.info("插入数据ok:" + news.getName());
				}
			}
		}catch (Exception e){
			Logger.info("插入数据失败");
			e.printStackTrace();
		}finally{
			sqlitedb.close();
		}
	}

	/**
	 * 根据id更新新闻内容
	 * 
	 * @param news
	 *            新闻实体中含有内容和图片
	 */
	public void updateNews(News news){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		try{
			// 更新内容
			ContentValues cv = new ContentValues();
			// Only the content column changes; the row's other fields stay as stored, and an
			// unknown id_news updates nothing.
			cv.put("content", news.getContent());
			sqlitedb.update("NEWS", cv, "id_news=?", new String[]{String.valueOf(news.getId())});
			Logger.info("update news ok");

			// 更新图片列表
			for (int j = 0; j < news.getImageList().size(); j++){
				ContentValues cvImg = new ContentValues();
				cvImg.put("id_news", news.getId());
				cvImg.put("img", news.getImageList().get(j));

				boolean exists = checkImage(news.getId(), news.getImageList().get(j));

				if(!exists){
					sqlitedb.insert("NEWS_IMGLIST", null, cvImg);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			Logger.info("update 数据失败");
		}finally{
			sqlitedb.close();
		}
	}

	/**
	 * 根据id判断新闻是否下载
	 * 
	 * @param id
	 *            newsid
	 * @return true已下载||false未下载
	 */
	private boolean checkNews(String id){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		// Counts rows with this id_news; any row means stored. The database stays open because the
		// caller is still writing.
		int count = 0;
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM NEWS WHERE id_news=?", new String[]{String.valueOf(id)});
		if(cur != null){
			count = cur.getCount();
		}
		if(cur != null){
			cur.close();
		}
		return count > 0;
	}

	/**
	 * 根据id判断新闻图片是否下载
	 * 
	 * @param id
	 *            新闻id
	 * @param image
	 *            图片URL
	 * @return true或false
	 */
	private boolean checkImage(String id, String image){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		int count = 0;
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM NEWS_IMGLIST WHERE id_news=? and img=?",
				new String[]{String.valueOf(id), String.valueOf(image)});
		if(cur != null){
			count = cur.getCount();
		}
		if(cur != null){
			cur.close();
		}
		return count > 0;
	}

	/**
	 * 获取最新一条数据的加载时间
	 * 
	 * @return 最大的加载时间
	 */
	public String getLast(){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		Cursor cur = null;
		String str = null;
		try{
			// Newest download_time across all types; null when the table is empty.
			cur = sqlitedb.rawQuery("SELECT download_time FROM NEWS ORDER BY download_time DESC limit 0,1",null);
			if(cur != null){
				while(cur.moveToNext()){
					Logger.info("getLast  " + cur.getString(0));
					str = cur.getString(0);
				}
			}
		}catch (Exception e){
			Logger.info("查询通知列表失败");
		}finally{
			if(cur != null){
				cur.close();
			}
			sqlitedb.close();
		}
		return str;
	}

	/**
	 * 获取新闻详情 根据ID查询
	 * 
	 * @param id
	 *            消息id
	 * @return
	 */
	public News getNewsById(String id){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		News news = new News();
		Cursor cur = null;
		try{
			cur = sqlitedb.rawQuery("SELECT * FROM NEWS WHERE id_news=?", new String[]{String.valueOf(id)});
			// An unknown id returns a News with no fields set; the finally block still closes the
			// cursor and the database.
			if(cur.getCount() < 1){// 没有找到
				return news;
			}

			// If several rows share the id_news, the last one's values stay.
			while (cur.moveToNext()){
				news.setId(cur.getString(1));
				news.setName(cur.getString(2));
				news.setDesc(cur.getString(3));
				news.setContent(cur.getString(4));
				news.setIcon(cur.getString(5));
				news.setLoadTime(cur.getString(6));
				news.setAuthor(cur.getString(7));
				news.setPublishTime(cur.getString(8));
				news.setType(cur.getString(9));
				
				ArrayList<String> list = new ArrayList<String>();
				// Column 2 of NEWS_IMGLIST is img.
				Cursor cur2 = sqlitedb.rawQuery("SELECT * FROM NEWS_IMGLIST WHERE id_news=?", new String[]{String.valueOf(id)});
				if(cur2 != null){
					while (cur2.moveToNext()){
						list.add(cur2.getString(2));
					}
					cur2.close();
				}
				news.setImageList(list);
			}
		}catch (Exception e){
			Logger.info("获取新闻详情失败");
		}finally{
			if(cur != null){
				cur.close();
			}
			sqlitedb.close();
		}
		return news;
	}

	/**
	 * 查询新闻表
	 * 
	 * @return 新闻列表
	 */
	public List<News> getNewsList(){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}

		Cursor cur = null;
		List<News> list = new ArrayList<News>();
		try{
			News news;
			// Newest 10 across all types; content and type are not read, so those fields stay
			// unset.
			String sql = "SELECT * FROM NEWS ORDER BY download_time DESC limit 0,10";
			cur = sqlitedb.rawQuery(sql, null);
			if(cur != null){
				while (cur.moveToNext()){
					news = new News();
					news.setId(cur.getString(1));
					news.setName(cur.getString(2));
					news.setDesc(cur.getString(3));
					news.setIcon(cur.getString(5));
					news.setLoadTime(cur.getString(6));
					news.setAuthor(cur.getString(7));
					news.setPublishTime(cur.getString(8));
					list.add(news);
				}
			}
		}catch (Exception e){
			Logger.info("查询新闻列表失败");
		}finally{
			if(cur != null){
				cur.close();
			}
			sqlitedb.close();
		}
		Logger.info("list:" + list.size());
		return list;
	}

	/**
	 * 删除某类型的新闻
	 * 
	 * @param type
	 */
	public void delete(String type){
		if(!sqlitedb.isOpen()){
			sqlitedb = myOpenHelper.getWritableDatabase();
		}
		try{
			// Deletes every NEWS row of the type; its NEWS_IMGLIST rows are left in place.
			sqlitedb.delete(TABLE_NEWS, "type=?", new String[]{type});
		}catch (Exception e){
			Logger.info("删除新闻失败" + type);
			e.printStackTrace();
		}finally{
			sqlitedb.close();
		}
	}
}
