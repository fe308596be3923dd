/*
 * Lists every app from the local app database with a checkbox that turns the app on or off. Each
 * change is written straight to the database through AppDBHelper.updateApp, and each toggle also
 * sets a flag. If the flag is set, leaving by the back button or the back key relaunches
 * TabIActivity with the extra app set to "true" instead of only closing.
 */
package com.dk.mp.main.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.app.App;
import com.dk.mp.core.app.AppDBHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.CanvasImageTask;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;

import java.util.List;

/**
 * 应用设置
*/
public class SettingAppSetActivity extends MyActivity {
	private Context context = this;
	private LinearLayout applist;
	private List<App> list;
	/**
	 * Set to true after any checkbox change, even if the box is later switched back; back() reads
	 * it to decide whether to relaunch the tab screen.
	 */
	private boolean bool = false;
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
         this.setTitle(getResources().getString(R.string.setting_app));
         initView();
         list = new AppDBHelper(this).getAllApp();
         // Logs each app's name and open state before the rows are built; it changes nothing.
         for(int i=0; i<list.size();i++){
        	 Logger.info("===="+list.get(i).getName()+"  "+list.get(i).getOpen());
         }
         MyView mv = new MyView();
         for(int i=0; i<list.size(); i++){
         	 LayoutInflater inflater= LayoutInflater.from(this);
			 View v = inflater.inflate(R.layout.mp_setting_appset_item,null);
			 mv.icon =(ImageView)v.findViewById(R.id.appicon);
			 mv.appName = (TextView)v.findViewById(R.id.appname);
			 mv.check = (CheckBox) v.findViewById(R.id.slipbtn);
			 final App app = list.get(i);
			 // The checkbox starts from the app's stored open flag, and the listener is attached
			 // afterwards, so this initial setting is not written back to the database.
			 mv.check.setChecked(Boolean.valueOf(app.getOpen()));
			 if(list.get(i).getIcon().startsWith("http"))
			 {
				 // 图片
				 mv.icon.setTag(app.getIcon());
				 // The icon URL is put in the ImageView's tag before the view is passed to
				 // CanvasImageTask.
				 new CanvasImageTask().execute(mv.icon);
			 }
			 else
			 {
				 // 本地应用
				 mv.icon.setImageResource(ImageUtil.getResource(context, app.getIcon()));
			 }
			 
			 mv.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						AppDBHelper appDB = new AppDBHelper(context);
						// The change is saved at once by app id, so the database already holds the
						// new state even if the screen is left some other way than through back().
						appDB.updateApp(app.getId(), isChecked);
						bool = true;
						if(isChecked){
							showMessage("您已开启该应用");
						}else{
							showMessage("您已关闭该应用");
						}
					}
			}); 
			 mv.appName.setText(list.get(i).getName());
			 v.setTag(mv);
			 applist.addView(v);
         }
             
    }

	private void sendBroadcast(){
		BroadcastUtil.sendBroadcast(context,"action.refreshApp");
		BroadcastUtil.sendBroadcast(context,"action.refreshAppTab");
	}

	/**
	 * 初始化界面
	 */
    private void initView() {
		applist = (LinearLayout) findViewById(R.id.mylistview);
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				back();
			}
		});
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed to the same back() as the on-screen back button and
        // consumed, so the relaunch rule applies to both.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * 返回
	 */
	@Override
	public void back(){
		// With changes, TabIActivity is started with the extra app set to "true" and this screen
		// is finished; without changes it only finishes. Both paths use the same slide-right
		// animation.
		if(bool){
			Intent intent = new Intent();
			intent.setClass(context,TabIActivity.class);
			intent.putExtra("app","true");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
