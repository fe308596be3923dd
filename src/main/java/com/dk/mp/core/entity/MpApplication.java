/*
 * Sets up process-wide services and holds shared state. onCreate initialises the image loader,
 * JPush and the Baidu map manager before calling super, and onTerminate releases the map manager.
 * All three steps sit in one try block, so a failure prints a stack trace, skips the remaining
 * steps and still lets the app start. An untyped key-value map and a login flag are kept here for
 * screens that reach the Application instance.
 */
package com.dk.mp.core.entity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dk.mp.core.activity.alerm.MyAlarmReceiver;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ExtendedImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MpApplication extends Application {

	/**
	 * Null until onCreate builds it and set back to null in onTerminate, so other readers must
	 * allow for null.
	 */
	public BMapManager mBMapMan;

	/**
	 * Passed to BMapManager.init; the location notify settings are applied only when that init
	 * returns true.
	 */
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Backs getMap and setMap. Values are stored as Object, and getMap returns null for a key that
	 * was never set.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private boolean isLogin;

	@Override
	public void onCreate() {

		try {
			// 初始化图片引擎
			initLoadImageUnit();
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);

			mBMapMan = new BMapManager(this);
			boolean isSuccess = mBMapMan.init(mStrKey, new MyGeneralListener());
			if (isSuccess) {
				mBMapMan.getLocationManager().setNotifyInternal(10, 5);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate();
	}

	/**
	 * Cached files go to a Cache folder under a directory named from the package. The memory cache
	 * is capped at 2 MB (2 * 1024 * 1024), and the disc cache at 50 MB or 100 files. Three
	 * download threads take tasks first in, first out.
	 */
	private void initLoadImageUnit() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				DeviceUtil.getPackage(getApplicationContext()) + "/Cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024).discCache(new UnlimitedDiscCache(cacheDir))//自定义缓存目录 
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 该编码可以解决中文名称的图片无法缓存的bug 
				.imageDownloader(new ExtendedImageDownloader(this))
		        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
		        .enableLogging() // 是否输出日志，开发时打开，方便看日志，上线时关掉提高性能
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 启动广播
	 */
	private void openBroadcastReceiver() {
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(this, MyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
		manager.setRepeating(AlarmManager.RTC, 0, 1 * 60 * 1000, pendingIntent);

	}

	@Override
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is " + iError);
		}
	}

	public Object getMap(String key) {
		return map.get(key);
	}

	public void setMap(String k, Object v) {
		this.map.put(k, v);
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
