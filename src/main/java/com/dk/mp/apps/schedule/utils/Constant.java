package com.dk.mp.apps.schedule.utils;

/***
 * 做为课程表的广播消息常量
 * 
 * */
public class Constant {

	/** 更新日视图广播 */
	public final static String UPDATE_SCHEDULE_DAY = "update_schedule_day";
	/** 更新月视图广播 */
	public final static String UPDATE_SCHEDULE_MONTH = "update_schedule_month";
	/** 更新周视图广播 */
	public final static String UPDATA_SCHEDULE_WEEK = "update_schedule_week";

}
