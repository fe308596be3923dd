/*
 * Shows a profile. It fetches from the server when an "idUser" extra is given, and otherwise
 * parses the login response cached under "user_info". Both paths set the user field and then send
 * message 1, so the handler fills every view on the main thread in one place. The displayed name
 * can be replaced by a nickname kept only in local preferences.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.InputDialog;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.ImageUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class UserInfoActivity extends MyActivity{
	private Context context = this;
	private ImageView photo;
	private TextView xuehao,xueyuan,banji,dianhua,youxiang,xingming,zhuanye;
	private CoreSharedPreferencesHelper helper ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.core_userinfo);
		helper = new CoreSharedPreferencesHelper(this);
		setTitle(getResources().getString(R.string.userinfo));
		findView();
		// Whether the extra is present picks the network path or the cached path.
		if(getIntent().getStringExtra("idUser") != null){
			setUserInfo(getIntent().getStringExtra("idUser"));
		}else{
			// The cached path parses on the UI thread but still posts message 1, so filling the
			// views stays shared with the network path.
			loadCachedUser();
		}
	}
	
	private void findView(){
		photo = (ImageView) findViewById(R.id.photo);
	    xuehao = (TextView) findViewById(R.id.xuehao);
		xueyuan = (TextView) findViewById(R.id.xueyuan);
		banji = (TextView) findViewById(R.id.banji);
		dianhua = (TextView) findViewById(R.id.dianhua);
		youxiang = (TextView) findViewById(R.id.youxiang);
		xingming = (TextView) findViewById(R.id.userName);
		zhuanye = (TextView) findViewById(R.id.zhuanye);
	}
	
	/**
	 * A stored nickname overrides the server name the handler has just set. Tapping the name opens
	 * an input dialog.
	 */
	private void setNick(){
		if(helper.getValue("nick")!= null){
			xingming.setText(helper.getValue("nick"));
		}
		xingming.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final InputDialog alert = new InputDialog(context);
				alert.show("输入昵称", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(StringUtils.isNotEmpty(alert.getText())){
							// index is never reset, so within one activity the first non-empty
							// entry is refused with a message and every later entry is shown and
							// saved under "nick".
							if(index == 0){
								showMessage("该昵称已被占用");
								index++;
							}else{
								xingming.setText(alert.getText());
								helper.setValue("nick", alert.getText());
								alert.cancel();
							}
						}else{
							showMessage("请输入昵称");
						}
					}
				});
			}
		});
	}
   /**
    * The counter lives for the whole activity, across every dialog opened from the name field.
    */
   int index = 0;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				hideProgressDialog();
				// A null user, from a failed fetch or an unreadable cache, leaves the views unset
				// and skips the nickname setup.
				if(user != null){
					// "&w=80" is appended to the photo address as given; the default drawable
					// covers loading and failure.
					ImageUtil.setImageView(context, photo, user.getPhoto()+"&w="+80, R.drawable.photo_detualt, R.drawable.photo_detualt);
					xingming.setText(StringUtils.checkEmpty(user.getNameUser()));
					// Mobile is written only when non-empty; the other fields go through
					// StringUtils.checkEmpty.
					if(StringUtils.isNotEmpty(user.getMobile())){
						dianhua.setText(user.getMobile());
					}
					xuehao.setText(StringUtils.checkEmpty(user.getIdUser()));
					xueyuan.setText(StringUtils.checkEmpty(user.getXueyuan()));
					banji.setText(StringUtils.checkEmpty(user.getBanji()));
					youxiang.setText(StringUtils.checkEmpty(user.getEmail()));
					zhuanye.setText(StringUtils.checkEmpty(user.getZhuanye()));
					setNick();
				}
				break;
			}
		};
	};
	
	private User user;
	private void setUserInfo(final String idUser){
		// With no network, no progress is shown and no message is posted, so the views stay empty.
		if(DeviceUtil.checkNet(this)){
			showProgressDialog(this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker assigns the user field before posting message 1, which is why the
					// handler reads a finished value.
					user = UserManager.getUser(context,idUser);
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}

	/**
	 * 从本地缓存的登录信息中读取用户
	 */
	private void loadCachedUser(){
		String userInfo = new CoreSharedPreferencesHelper(context).getValue("user_info");
		Logger.info("用户信息:"+(userInfo != null));
		if(userInfo != null){
			try {
				JSONObject obj = new JSONObject(userInfo);
				if(obj != null){
					// The cached text is the full login response, so it is read with the same
					// jsonp/code/data layout as a live reply.
					JSONObject json = obj.getJSONObject("jsonp");
					if(json.getInt("code") == 200){
						user = new User();
						user = UserManager.getUser(json.getJSONObject("data"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.sendEmptyMessage(1);
	}
}
