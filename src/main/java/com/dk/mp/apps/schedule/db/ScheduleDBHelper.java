/*
 * Stores schedule events in a local SQLite table, keeps reminder alarms in step with them, and
 * reads them back for an event id or for a day or month. One shared database handle is opened in
 * the constructor. Most methods reopen it if an earlier call closed it, and save, saveList, delete
 * and queryEvents close it again when done. Writes go through an existence check on the event id,
 * so saving updates a matching row or inserts a new one. Deletion only flags a row, and both query
 * methods filter on that flag.
 */
package com.dk.mp.apps.schedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.schedule.entity.Event;
import com.dk.mp.apps.schedule.utils.AlarmUtils;
import com.dk.mp.apps.schedule.utils.CalendarUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleDBHelper extends SQLiteOpenHelper{

	private final static String T_EVENT = "T_EVENT";
	private final static String ID_EVENT = "ID_EVENT";
	private final static String TITLE_EVENT = "TITLE_EVENT";
	private final static String CONTENT = "CONTENT";
	private final static String TIME_START = "TIME_START";
	private final static String TIME_END = "TIME_END";
	private final static String LOCATION = "LOCATION";
	private final static String ATTENDLEADER ="ATTENDLEADER";
	private final static String MENTIONTIME = "MENTIONTIME";
	private final static String SPACE = "SPACE";
	private final static String FLAG_CLOSE = "FLAG_CLOSE";

	/**
	 * Shared by every method; it is opened here at construction and then reopened lazily, because
	 * most write and query methods close it when they finish.
	 */
	private SQLiteDatabase sqlitedb;
	Context context;

	public ScheduleDBHelper(Context context) {
		// Opens a database named "schedule" at version 1; onCreate runs only when that database
		// file does not exist yet.
		super(context, "schedule", null, 1); //直接传数据名字
		this.context=context;
		sqlitedb = getWritableDatabase();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info("BusDBHelper onCreate");
		db.execSQL(createTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	  /**
     * 创建T_EVENT表SQL
     */
    public String createTable(){
    	// The first column is the autoincrement id, which is why the query methods read the row id
    	// with cursor.getInt(0).
    	StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS "+T_EVENT+"(id INTEGER PRIMARY KEY AUTOINCREMENT ");
    	sql.append(","+ID_EVENT+" text");
    	sql.append(","+TITLE_EVENT+" text");
    	sql.append(","+CONTENT+" text");
    	sql.append(","+TIME_START+" text");
    	sql.append(","+TIME_END+" text");
    	sql.append(","+LOCATION+" text");
    	sql.append(","+ATTENDLEADER+" text");
    	sql.append(","+MENTIONTIME+" text");
    	sql.append(","+SPACE+" text");
    	// Defaults to '1' because save and saveList never set this column, so new rows count as
    	// open; delete sets it to '0'.
    	sql.append(","+FLAG_CLOSE+" text default '1'");
    	sql.append(" )");
    	return sql.toString();
    }




    public void save(Event line) {

    	if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}

		try {
			// put数据
			ContentValues cvD = new ContentValues();
			cvD.put(ID_EVENT, line.getId());
			cvD.put(TITLE_EVENT, line.getTitle());
			cvD.put(CONTENT, line.getContent());
			cvD.put(TIME_START, line.getTime_start());
			cvD.put(TIME_END, line.getTime_end());
			cvD.put(SPACE, line.getSpace());
			cvD.put(LOCATION, line.getLocation());
			cvD.put(ATTENDLEADER, line.getAttendLeader());
			cvD.put(MENTIONTIME, line.getMentionTime());
			// 插入tabel表
			if(checkExist(line.getId())){
				sqlitedb.update(T_EVENT, cvD, ID_EVENT+"=?", new String[] {line.getId()});
			}else{
				sqlitedb.insert(T_EVENT, null, cvD);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs even after a failed write, so the next caller must reopen the handle.
			sqlitedb.close();
		}

	}
    public void saveList(List<Event> line) {

    	if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}
    	
    	// A failure on one event is caught inside the loop, so the remaining events are still
    	// written.
    	for(int i=0;i<line.size();i++){
    		try {
    			//put数据
    			ContentValues cvD = new ContentValues();
    			cvD.put(ID_EVENT, line.get(i).getId());
    			cvD.put(TITLE_EVENT, line.get(i).getTitle());
    			cvD.put(CONTENT, line.get(i).getContent());
    			cvD.put(TIME_START, line.get(i).getTime_start());
    			cvD.put(TIME_END, line.get(i).getTime_end());
    			cvD.put(SPACE, line.get(i).getSpace());
    			cvD.put(LOCATION, line.get(i).getLocation());
    			cvD.put(ATTENDLEADER, line.get(i).getAttendLeader());
    			cvD.put(MENTIONTIME, line.get(i).getMentionTime());
    			//插入tabel表
    			if(checkExist(line.get(i).getId())){

    				if(!sqlitedb.isOpen()){
						sqlitedb = getWritableDatabase();
					}

    				sqlitedb.update(T_EVENT, cvD, ID_EVENT+"=?", new String[] {line.get(i).getId()});
    			}else{
    				// The value returned by insert is the new row id, or -1 if the insert failed;
    				// it is stored as the temp id and later serves as the alarm id. Only newly
    				// inserted events get alarms; updated events keep whatever alarms they already
    				// had.
    				line.get(i).setTempId((int) sqlitedb.insert(T_EVENT, null, cvD));
    				setAlarms(line.get(i));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	sqlitedb.close();
    }

	private void setAlarms(Event item) {
		Logger.error("-----start-----"+TimeUtils.getNowTime());
		Logger.error("-----end-----"+item.getTime_end());
		
		// An alarm is set only while the current time is before the event's end time; for equal or
		// unparsable times comparedDate returns true.
		if(comparedDate(TimeUtils.getNowTime(), item.getTime_end())){
			try {
				// If the space value is not a number, this throws NumberFormatException, which is
				// caught below, so no alarm is set.
				if(Integer.parseInt(item.getSpace()) != -1){ // -1 表示不提醒，其余加入闹钟
					if(Integer.parseInt(item.getSpace()) == 0){
						// With a space of 0, the offset passed is -0, so the start time itself
						// goes to the first-reminder variant.
						AlarmUtils.getIntence().setAlarmFirstRemain(item.getTempId(),CalendarUtil.getTimeAfterMins(-Integer.parseInt(item.getSpace()), item.getTime_start()), item.getContent(), item.getLocation().trim(), item.getTitle(), item.getTime_start(), item.getTime_end(), context,Integer.parseInt(item.getSpace())); 
					}else{
						// Any other space is taken as minutes before the start. For example, "15"
						// passes -15 together with the start time.
						AlarmUtils.getIntence().setAlarmRemain(item.getTempId(),CalendarUtil.getTimeAfterMins(-Integer.parseInt(item.getSpace()), item.getTime_start()), item.getContent(), item.getLocation().trim(), item.getTitle(), item.getTime_start(), item.getTime_end(), context,Integer.parseInt(item.getSpace())); 
					} 
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} 
		}
	}


	/** 
	 * 时间早晚判断
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	 public static boolean comparedDate(String startTime,String endTime){
	  	 	// Stays true when the two times are equal or when either string fails the "yyyy-MM-dd
	  	 	// HH:mm" parse. A value such as "2014-02-02" fails that parse because it has no time
	  	 	// part.
	  	 	boolean bool=true;
	        SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
	        Date d1;
			try {
				d1 = formatYMD.parse(startTime);
		        Date d2 = formatYMD.parse(endTime); 
		        if (d1.before(d2)) { 
		        		bool = true;   //在前 
		        }else if (d1.after(d2)) {  
		        		bool = false;
		        } 
			} catch (ParseException e) {
				Logger.error("判断时间先后",e);
			}
	        return bool ; 
	 }
	/**
	 * 查询该事务是否在数据库中存在
	 * @param id
	 * @return
	 */
	private boolean checkExist(String id) {

		if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}

		boolean res = false;

		// Counts rows whatever their FLAG_CLOSE value, so an event marked deleted still counts as
		// existing and is updated rather than inserted again. The handle is left open for the
		// caller's next write.
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM " + T_EVENT + " WHERE " + ID_EVENT + "=?", new String[] {String.valueOf(id)});
		if (cur != null) {
			if (cur.getCount() > 0) {
				res = true;
			} else {
				res = false;
			}
			cur.close();
		}

		return res;
	}

	/**
	 * Marks the row as closed instead of removing it. Returns false when the update call throws
	 * nothing, even if no row matched, and true when it throws.
	 */
	public boolean delete(String idEvent) {
		if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}
		boolean isExit;
		try {
			//put数据
			ContentValues cvD = new ContentValues();
			cvD.put(FLAG_CLOSE,"0");
			sqlitedb.update(T_EVENT, cvD, ID_EVENT+"=?", new String[] {idEvent});
			sqlitedb.close();
			isExit=false;
		} catch (Exception e) {
			isExit=true;
			e.printStackTrace();
		}
		return isExit;
	}


    public List<Event> getList(String date){
        List<Event> list = new ArrayList<Event>();
        for (int i = 0; i < 5; i++) {
        	Event e = new Event();
        	e.setContent("sadhjhfvn");
        	e.setId("sadgfdh");
        	e.setTime_end("2014-02-02");
        	e.setTime_start("2014-01-01");
        	e.setTitle(date +"标题"+ i);
            list.add(e);
        }
        return list;
    }
    public Boolean checEvent(String date){
    	
    	return true;
    	
    }

	/**
	 * 根据id查询事件
	 * @param id
	 * @return
	 */
	public Event queryEventsId(String id){
		// This method leaves the handle open, unlike queryEvents.
		if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}
		// If no open row matches, a blank Event is returned rather than null. If several rows
		// match, the last one read wins.
		Event ev = new Event();
		Cursor cursor = sqlitedb.query(T_EVENT,null,ID_EVENT+"=? and "+FLAG_CLOSE+"='1'",new String[]{id},null,null,null);
		while(cursor.moveToNext()){
			// Row id from column 0, as laid out in createTable.
			ev.setTempId(cursor.getInt(0));
			String eventID = cursor.getString(cursor.getColumnIndex(ID_EVENT));
			ev.setId(eventID);
			String eventTitle = cursor.getString(cursor.getColumnIndex(TITLE_EVENT));
			ev.setTitle(eventTitle);
			String eventContent = cursor.getString(cursor.getColumnIndex(CONTENT));
			ev.setContent(eventContent);
			String timeStart = cursor.getString(cursor.getColumnIndex(TIME_START));
			ev.setTime_start(timeStart);
			String timeEnd = cursor.getString(cursor.getColumnIndex(TIME_END));
			ev.setTime_end(timeEnd);
			String space = cursor.getString(cursor.getColumnIndex(SPACE));
			ev.setSpace(space);
			String location = cursor.getString(cursor.getColumnIndex(LOCATION));
			ev.setLocation(location);
			String attendleader = cursor.getString(cursor.getColumnIndex(ATTENDLEADER));
			ev.setAttendLeader(attendleader);
			String mentionTime = cursor.getString(cursor.getColumnIndex(MENTIONTIME));
			ev.setMentionTime(mentionTime);
		}
		cursor.close();
		return ev;
	}

	public List<Event> queryEvents(String t1, String t2, int flag) {
		if(!sqlitedb.isOpen()){
			sqlitedb = getWritableDatabase();
		}

		List<Event> lists = new ArrayList<Event>();

		// For any flag other than 0, t1 is used as given as the prefix, so "2014-05-01" matches
		// every event that starts on that day.
		String time = t1;

		// flag 为 0 时按月查询
		if(flag == 0){
			// For example, "2014-05-01" becomes "2014-05", and the LIKE pattern "2014-05%" then
			// matches every start time in May 2014.
			time = TimeUtils.format(t1, "yyyy-MM-dd", "yyyy-MM");
		}

		// The match is a plain text prefix match on TIME_START, so it relies on start times being
		// stored in the same year-month-day format. Rows marked deleted are left out.
		Cursor cursor = sqlitedb.query(T_EVENT,null,FLAG_CLOSE+"='1' and "+TIME_START+" like ?   ",new String[]{time+"%"}, null, null, null);
		while(cursor.moveToNext()){
			Event ev = new Event();
			ev.setTempId(cursor.getInt(0));
			String eventID = cursor.getString(cursor.getColumnIndex(ID_EVENT));
			ev.setId(eventID);
			String eventTitle = cursor.getString(cursor.getColumnIndex(TITLE_EVENT));
			ev.setTitle(eventTitle);
			String eventContent = cursor.getString(cursor.getColumnIndex(CONTENT));
			ev.setContent(eventContent);
			String timeStart = cursor.getString(cursor.getColumnIndex(TIME_START));
			ev.setTime_start(timeStart);
			String timeEnd = cursor.getString(cursor.getColumnIndex(TIME_END));
			ev.setTime_end(timeEnd);
			String space = cursor.getString(cursor.getColumnIndex(SPACE));
			ev.setSpace(space);
			String location = cursor.getString(cursor.getColumnIndex(LOCATION));
			ev.setLocation(location);
			String attendleader = cursor.getString(cursor.getColumnIndex(ATTENDLEADER));
			ev.setAttendLeader(attendleader);
			String mentionTime = cursor.getString(cursor.getColumnIndex(MENTIONTIME));
			ev.setMentionTime(mentionTime);
			
			lists.add(ev);
		}
		cursor.close();
		sqlitedb.close();


		return lists;
	}
}
