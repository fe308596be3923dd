/*
 * A facade the screens call. It forwards network work to UserHttpUtil and adds local state: stored
 * credentials, and the login flag on MpApplication. autoLogin replays the stored id and password
 * through login, and getUser(JSONObject) maps a profile JSON into a User.
 */
package com.dk.mp.core.activity.user;

import android.app.Activity;
import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.MpApplication;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import org.json.JSONObject;

public class UserManager{
	
	/**
	 * 判断是否登录
	 * @param context
	 * @return
	 */
	public static boolean checkLogin(Context context){
		return UserHttpUtil.checkLogin(context);
	}
	
	/**
	 * 自动登录
	 * @param context
	 * @return
	 */
	public static Login autoLogin(Activity context){
		// A null error on the returned object means success, matching what LoginActivity checks.
		Login login = new Login();
		try {
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
			String[] dbUser = helper.getUser();
			Logger.info("autoLogin==================="+dbUser);
			//如果有用户名存在才会去登录
			if(dbUser != null){
				// Reuses the stored id at index 0 and the password at index 1, written by a
				// previous successful login.
				login = login(context, dbUser[0], dbUser[1]);
			}else{
				login.setError(context.getResources().getString(R.string.login_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception here, for example while reading preferences, gives the auto-login
			// failure text.
			login.setError(context.getResources().getString(R.string.loginauto_fail));
		}
		Logger.info("autoLogin  errormsg==================="+login.getError());
		return login;
	}
	

	/**
	 * 登录
	 * @param context
	 * @param userName
	 * @param pws
	 * @return
	 */
    public static Login login(Activity context,String userName,String pws){
      	// A blocking network call, so callers must stay off the main thread; LoginActivity calls
      	// it from a worker.
      	Login login = UserHttpUtil.login(context,userName,pws);
		//成功登陆后 保存用户名密码
		if(login.getError() == null){
			CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
			try {
				// Stores the id, password, photo and name; getUser() later returns the id and
				// password as its first two entries.
				helper.setUser(login.getUser().getIdUser(),
							   login.getUser().getPsw(),
							   login.getUser().getPhoto(),
							   login.getUser().getNameUser());
				MpApplication my = (MpApplication) context.getApplication();
				my.setLogin(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The flag is set again outside the try block, so a failure while storing credentials does
		// not leave the app marked logged out.
		if(login.getError() == null){
			MpApplication my = (MpApplication) context.getApplication();
			my.setLogin(true);
		}
		return login;
	}
   
    
    public static User getUser(Context context,String idUser){
    	return UserHttpUtil.getUser(context, idUser);
    }
   
    public static String modifyUser(Context context,User user){
    	return UserHttpUtil.modifyUser(context, user);
    }
    
    
   public static boolean loginOut(Activity context){
	   boolean flag = UserHttpUtil.loginOut(context);
	   // The flag is cleared only when the server confirms logout; cookies were already cleared
	   // inside UserHttpUtil.loginOut either way.
	   if(flag){
		   MpApplication app=(MpApplication) context.getApplication();
		   app.setLogin(false);
	   }
       return flag;
   }
	
   /**
    * JSONObject组成User
    * @param json
    * @return
    */
   public static User getUser(JSONObject json){
   	  // Any missing key throws, and the whole result becomes null. Department, class and specialty
   	  // are passed through checkEmpty.
   	  User user = new User();
  	   try {
  		   user.setIdUser(json.getString("userId"));
            user.setNameUser(json.getString("userName"));
            user.setPhoto(json.getString("photo"));
            user.setCity(json.getString("city"));
            user.setEmail(json.getString("email"));
            user.setMobile(json.getString("mobileNum"));
            user.setXueyuan(StringUtils.checkEmpty(json.getString("departMent")));
            user.setBanji(StringUtils.checkEmpty(json.getString("className")));
            user.setZhuanye(StringUtils.checkEmpty(json.getString("specialtyName")));
  	   	} catch (Exception e) {
  		   user = null;
  	   		e.printStackTrace();
  	   	}
  	   
  	  return user;
   }
}
