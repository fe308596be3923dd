/*
 * Shows the apps of one category, named by the "id" extra, in a grid. The list is read from the
 * local app database on a background thread and stored in temp and in map under the category id.
 * The thread then messages handler, which binds the grid adapter on the main thread. A tap passes
 * the app to AppUtil.checkApp. A long tap from a logged-in user offers to put a launcher shortcut
 * on the home screen that reopens the app through ShortCatActivity.
 */
package com.dk.mp.main.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.app.AppUtil;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.ShortCatActivity;
import com.dk.mp.main.app.adapter.AppGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsListActivity extends MyActivity {
	
	private Context context = this;
	List<App> temp;
	private AppGridAdapter adpter;
	private GridView gridView;
	// 从activity中获取的
	private String idType;

	/**
	 * Holds one entry, keyed by idType. Both listeners read the app at the tapped grid position
	 * from it, so the grid order must match the stored list.
	 */
	private Map<String, List<App>> map = new HashMap<String, List<App>>();
	/**
	 * Icon for the next shortcut. It is overwritten on each long tap before the dialog opens, so
	 * the dialog's button uses the value chosen for that app.
	 */
	private int icon = R.drawable.shortcat_url_icon;
	MpApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_apps);
		myApplication = (MpApplication) getApplication();
		gridView = (GridView) findViewById(R.id.appgrid);
		// A transparent selector removes the default highlight drawn behind a pressed cell.
		gridView.setSelector(new ColorDrawable(0));
		
		gridView.setOnItemClickListener(onItemClickListener);

		gridView.setOnItemLongClickListener(onItemLongClickListener);
		
		// Category id passed in by AppsTabActivity. init and both listeners use it as the key into
		// the database and into map.
		idType = getIntent().getStringExtra("id");
		Logger.info("idType:" + idType);
		init();
	}

	/**
	 * The database read runs off the main thread. handler was created on the main thread, so its
	 * handleMessage runs there, and the message's what value is not checked.
	 */
	private void init() {
		new Thread(new Runnable() {
			public void run() {
				temp = new AppDBHelper(AppsListActivity.this)
						.getAppByCat(idType);
				map.put(idType, temp);
				handler.sendEmptyMessage(1);
			}
		}).start();

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// An empty category leaves the grid without an adapter, so it shows nothing and
			// receives no taps.
			if (temp.size() > 0) {
				adpter = new AppGridAdapter(context, temp);
				gridView.setAdapter(adpter);
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {

				Logger.info("idType:" + idType);

				// The grid has no items until the adapter is set after the load, so a click always
				// finds the list in map. Exceptions from checkApp are printed and ignored.
				final App app = map.get(idType).get(position);
				AppUtil appUtil = new AppUtil(AppsListActivity.this);
				appUtil.checkApp(app);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true at the end consumes the long tap in every branch, so no ordinary
			// click fires after it.
			if(myApplication.isLogin()){
				view.setAnimation(AnimationUtils.loadAnimation(context,R.anim.zoom_out_enter));
				
				final App app = map.get(idType).get(position);
				// Only apps without a package name get a shortcut. Of those, URL apps use the
				// generic link icon and the rest use the drawable named by their icon field.
				if(StringUtils.isNotEmpty(app.getPackageName())){
					showMessage(R.string.shortcat_3rd);
				}else{
					if(StringUtils.isNotEmpty(app.getUrl())){
						icon = R.drawable.shortcat_url_icon;
					}else{
						icon = ImageUtil.getResource(context, app.getIcon());
					}
					// The dialog is built on the parent activity, which is AppsTabActivity when
					// this screen runs as one of its tabs.
					final AlertDialog alert =new AlertDialog(getParent());
					// The "xxxx" placeholder in the template is replaced by the app name.
					String content = getString(R.string.shortcat_content).replace("xxxx", app.getName());
					alert.show(getString(R.string.shortcat), content, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alert.cancel();
							createSystemSwitcherShortCut(context, icon,app.getName(),app.getId());
						}
					});
				}
			}else{
				showMessage("您必须登录后才可创建快捷方式");
			}
			return true;
		}
	};

	private void createSystemSwitcherShortCut(Context context, int icon,
			String name,String idApp) {
		// 执行创建桌面快捷方式的方法
		try {
			// duplicate=false asks the launcher not to add a second shortcut with the same name.
			// FLAG_ACTIVITY_NEW_TASK is set because the launcher starts the target from outside
			// any task of this app.
			Intent addIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			Parcelable ico = Intent.ShortcutIconResource
					.fromContext(context, icon);
			addIntent.putExtra("duplicate", false);
			Intent myIntent = new Intent(context, ShortCatActivity.class);
			myIntent.putExtra("idApp", idApp);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
			// sendBroadcast gives no reply, so the success message only means the request was
			// sent. The failure message appears only if building or sending the intent throws.
			context.sendBroadcast(addIntent);
			showMessage(R.string.shortcat_success);
		} catch (Exception e) {
			showMessage(R.string.shortcat_fail);
		}
	}
}
