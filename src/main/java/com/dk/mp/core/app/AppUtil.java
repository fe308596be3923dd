/*
 * Launches a module screen for an App entry. checkApp sends entries with a package name to
 * ApkManager and sends locked entries through CheckAppActivity for gesture verification. Otherwise
 * it opens a web page through HttpWebActivity, or a native screen chosen by id in startActivity.
 * The wrapped Activity is the context for every launch, and each entry's lock state is read from
 * shared preferences under lock_ plus its id.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Intent;

import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

public class AppUtil {
	private Activity context;
	
	public AppUtil(Activity context){
		this.context = context;
	}
	
	/**
	 * 根据ID代开相应的活动
	 * @param id
	 */
	public void startActivity(String id){
		Logger.info("跳转id====="+id);
		try{
			// Targets are named by string, so each screen is looked up at run time in the package
			// of context and is not linked at compile time.
			Intent intent = new Intent();
			
			// Each branch maps one fixed id to one class. Calling equals on the literal keeps a
			// null id from throwing here.
			if("60000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.map.SchoolMapActivity");
			}else if("1500000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.querysalary.SalaryActivity");
			}else if("200000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.schoolscenery.ui.SchSceneryTypeActivity");
			}else if("3600000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.coursestats.CoursestatsTabActivity");
			}else if("2400000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.examapply.ExamListActivity");
			}else if("3000000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.executebudget.ExecutebudgetMainActivity");
			}else if("1800000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.exam.ExamActivity");
			}else if("2000000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.teachinfo.TeachInfoActivity");
			}else if("3100000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.contacts.ContactsTabActivity");
			}else if("3400000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.employment.EmploymentActivity");
			}else if("3800000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.classyellowpage.ClassYellowpageActivity");
			}else if("800000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.leaveschstats.LevaeStatsActivity");
			}else if("700000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.leavesch.LeaveSchActivity");
			}else if("3700000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.library.ui.LibraryActivity");
			}else if("3300000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.paymentcount.PaymentCountActivity");
			}else if("3200000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.paymentdetail.PaymentDetailMainActivity");
			}else if("1700000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.queryevalteacher.ValTeacherActivity");
			}else if("500000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.welstats.WelcomeStatsActivity");
			}else if("600000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.welstudent.ui.WelStuActivity");
			}else if("2100000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.auxiliaryteach.AuxiliaryTeachActivity");
			}else if("2200000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.coursechoose.CoursechooseTabActivity");
			}else if("3500000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.bus.BusLinesActivity");
			}else if("400000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.queryscore.ui.ScoreMainActivity");
			}else if("1100000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.schiofo.SchIntroTabActivity");
			}else if("900000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.yellowpage.YellowPageActivity");
			}else if("100000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.news.NewsTabActivity");
			}else if("120000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.notice.NoticeListActivity");
			}else if("1600000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.curriculum.ui.CurriculumActivity");
			}else if("1300000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.schoolcard.ui.CardActivity");
			}else if("1900000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.invigilate.InvigilateActivity");
			}else if("666666".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.teacher.TeacherActivity");
			}else if("888888".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.lose.activity.MainActivity");
			}else if("65357".equals(id)){
				// Only this branch adds FLAG_ACTIVITY_NEW_TASK; every other id launches with
				// default flags.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName(context,"com.dk.mp.apps.student.StudentActivity");
			}else if("3900000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.oa.activity.MainActivity");
			}else if("4000000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.schedule.activity.ScheduleMain");
			}else if("909090".equals(id)){
				intent.setClassName(context,"com.dk.edu.fleamarket.ui.MainActivity");
			}else if("80000".equals(id)){
				intent.setClassName(context,"com.dk.mp.apps.week.activity.WeekMainActivity");
			}
			// An id that matches no branch reaches here with an intent naming no component, as
			// does a class that is not installed. The exception that launch raises is printed by
			// the catch below and not passed on.
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks run in this order: a non-empty package name wins and skips the lock check. Next, an
	 * unlocked entry opens its URL if it has one, else its id screen. A locked entry hands that
	 * same choice to CheckAppActivity.
	 */
	public void checkApp( App app){
		try{
			if(StringUtils.isNotEmpty(app.getPackageName())){
				ApkManager.startApkActivity(context, app.getPackageName());
				return;
			}
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
			// For example, an entry with id 100000 reads lock_100000. A missing value or exactly
			// false means unlocked; any other stored value, such as true, sends the entry to
			// verification.
			String lock = helper.getValue("lock_"+app.getId());
			if(lock==null || "false".equals(lock)){
				if(StringUtils.isNotEmpty(app.getUrl())){
					startUrlActivity(app.getUrl(), app.getName());
				}else{
					startActivity(app.getId());
				}
			}else{
				// CheckAppActivity repeats the url-or-id choice after a correct gesture, so these
				// three extras must carry everything that choice needs.
				Intent intent = new Intent(context, CheckAppActivity.class);
				intent.putExtra("url", app.getUrl());
				intent.putExtra("title", app.getName());
				intent.putExtra("id", app.getId());
				context.startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Has no catch of its own, so a failed launch reaches the caller; checkApp catches it.
	 */
	public void startUrlActivity(String url,String title){
		Intent intent = new Intent(context, HttpWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	
}
