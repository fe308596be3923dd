/*
 * Lists every app from the local app database with a checkbox that marks it as locked, adding one
 * inflated row per app to a vertical layout. Lock state lives in shared preferences under the key
 * "lock_" plus the app id, stored as the text "true" or "false". The screen reads that value to
 * set each checkbox and writes it back whenever a box is toggled.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.framework.R;

import java.util.List;

/**
 * 应用锁设置
*/
public class SettingAppLockActivity extends MyActivity {
	private Context context = this;
	private LinearLayout applist;
	/**
	 * Holds the views of one row; a single instance is refilled for each row as the loop inflates
	 * it.
	 */
	private class MyView{
		private ImageView icon;
		private TextView appName;
		private CheckBox check;
	}
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.mp_setting_appset);
         this.setTitle(getResources().getString(R.string.setting_applock));
         initView();
         List<App> list = new AppDBHelper(this).getAllApp();
         MyView mv = new MyView();
         for(int i=0; i<list.size(); i++){
         	 LayoutInflater inflater= LayoutInflater.from(this);
			 View v = inflater.inflate(R.layout.mp_setting_applock_item,null);
			 mv.icon =(ImageView)v.findViewById(R.id.appicon);
			 mv.appName = (TextView)v.findViewById(R.id.appname);
			 mv.check = (CheckBox) v.findViewById(R.id.slipbtn);
			 final App app = list.get(i);
			 CoreSharedPreferencesHelper sharedPreferencesHelper = new CoreSharedPreferencesHelper(context);
			 String islock = sharedPreferencesHelper.getValue("lock_"+app.getId());
			 // A missing key counts as unlocked, so apps that were never toggled start unchecked;
			 // any stored value other than "false" counts as locked.
			 if(islock ==null || "false".equals(islock)){
				 mv.check.setChecked(false);
			 }else{
				 mv.check.setChecked(true);
			 }
			 // Icons that begin with http are loaded from the network, with the default app image
			 // as placeholder and fallback; any other value is looked up as a bundled resource
			 // through ImageUtil.getResource.
			 if(list.get(i).getIcon().startsWith("http"))
			 {
				 // 图片
				 ImageUtil.setImageView(context, mv.icon, app.getIcon(),
							R.drawable.app_defualt, R.drawable.app_defualt);
			 }
			 else
			 {
				 // 本地应用
				 mv.icon.setImageResource(ImageUtil.getResource(context, app.getIcon()));
			 }
			 // The listener is attached only after setChecked, so setting the initial state above
			 // does not write the preference again.
			 mv.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						CoreSharedPreferencesHelper  sharedPreferencesHelper = new CoreSharedPreferencesHelper(context);
						sharedPreferencesHelper.setValue("lock_"+app.getId(), isChecked+"");
					}
			}); 
			 mv.appName.setText(list.get(i).getName());
			 v.setTag(mv);
			 applist.addView(v);
         }
             
    }
    private void initView() {
		applist = (LinearLayout) findViewById(R.id.mylistview);
	}
}
