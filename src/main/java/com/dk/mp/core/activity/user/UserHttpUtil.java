/*
 * Static wrappers over HttpClientUtil for login, profile fetch, logout, profile update and a
 * session check. Each parses a response wrapped in a "jsonp" object whose "code" must be 200, and
 * turns every exception into a failure value instead of throwing. A successful login also stores
 * the session id and the whole response text in CoreSharedPreferencesHelper, and UserInfoActivity
 * later parses that text as its offline profile source.
 */
package com.dk.mp.core.activity.user;

import android.content.Context;

import com.dk.mp.core.R;
import com.dk.mp.core.entity.Login;
import com.dk.mp.core.entity.Result;
import com.dk.mp.core.entity.User;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户相关接口
 */
public class UserHttpUtil {
	/**
	 * 登录
	 * @param context
	 * @param uid
	 * @param pws
	 * @return
	 */
	public static Login login(Context context,String uid,String pws) {
		// The error stays null only on success; both failure branches and the catch block set a
		// message.
		Login login = new Login();
		try {
			Map<String, String> parm = new HashMap<String, String>();
			parm.put("user", uid);
			parm.put("psw", pws);
			// Form parameters "user" and "psw" are posted to the "login" endpoint.
			Result result = HttpClientUtil.httpPost(context,"login", parm);
			//返回登录信息
			if(result.getJson() != null){
				JSONObject json = result.getJson().getJSONObject("jsonp");
				// Any code other than 200 gives the login-error text. A missing key throws a JSON
				// exception and ends up as the server-failure text in the catch block.
				if(json.getInt("code") == 200){
					User user = new User();
					// The id and password come from the caller's input, not the response;
					// UserManager stores them later for auto-login.
					user.setIdUser(uid);
					user.setPsw(pws);
					user.setPhoto(json.getJSONObject("data")
									   .getString("photo"));
					user.setNameUser(json.getJSONObject("data")
										  .getString("userName"));
					login.setUser(user);
					// On success, the "msg" field holds the session id.
					String idSession = json.getString("msg");
					//              登录成功后保存idsession和user_info
					CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(context);
					helper.setIdSession(idSession);
					// The full response is kept under "user_info" in the same jsonp/code/data
					// shape, so UserInfoActivity can rebuild the profile without a request.
					helper.setValue("user_info", result.getJson().toString());
				}else{
					login.setError(context.getResources().getString(R.string.login_error));
				}
			}else{
				login.setError(context.getResources().getString(R.string.server_fail));
			}
		} catch (Exception e) {
			e.printStackTrace();
			login.setError(context.getResources().getString(R.string.server_fail));
		}
		Logger.info("==============================="+login.getError());
		return login;
	}
	
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param idUser 用户id
	 * @return
	 */
	public static User getUser(Context context,String idUser){
		// Stays null on a non-200 code or on any exception, so callers must check for null.
		User user = null;
		try {
			JSONObject obj = HttpClientUtil.getJsonByGet(context, "home/homeService/getUser?idUser="+idUser);
			Logger.info("getUser "+obj.toString());
			if(obj != null){
				JSONObject json = obj.getJSONObject("jsonp");
				if(json.getInt("code") == 200){
					user = new User();
					Logger.info("login   ok ");
					// The JSON mapper returns null itself if any expected key is missing.
					user = UserManager.getUser(json.getJSONObject("data"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	
	
	/**
	 * 登出操作
	 * @param context
	 * @return
	 */
	public static boolean loginOut(Context context){
		try {
			JSONObject obj = HttpClientUtil.getJsonByGet(context, "logout");
			// Cookies are cleared right after the request and before the reply is checked, so the
			// local session is dropped even when logout fails.
			HttpClientUtil.clearCookies();
			Logger.info("loginOut    "+obj.toString());
			if(obj != null){
				if(obj.getJSONObject("jsonp").getInt("code") == 200){
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 修改用户信息
	 * @param context
	 * @param user
	 * @return null：成功  否则返回失败原因
	 */
	public static String modifyUser(Context context,User user){
		// Only photo, email and mobile are sent; the other User fields are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id_photo", user.getPhoto());
		params.put("email", user.getEmail());
		params.put("mobile", user.getMobile());
		try {
			JSONObject json = HttpClientUtil.getJsonByPost(context,"home/homeService/modifyUser",params);
			if(json != null){
				if(json.getJSONObject("jsonp").getInt("code") == 200){
					// Null signals success, the server's "msg" is returned for a non-200 code, and
					// the fixed failure text covers a null response or an exception.
					return null;
				}
				return json.getJSONObject("jsonp").getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "修改失败";
	}
	
	
	
	/**
	 * Returns true only when jsonp.data is the boolean true; a null response, a missing key or an
	 * exception all give false.
	 */
	public static boolean checkLogin(Context context){
		try {
			Map<String, String> params = new HashMap<String, String>();
	      	JSONObject json = HttpClientUtil.getJsonByPost(context,"/home/homeService/checkLogin",params);
	      	if(json != null){
	      		Logger.info(json.getJSONObject("jsonp").getBoolean("data")+"");
	      		if(json.getJSONObject("jsonp").getBoolean("data")){
	      			return true;
	      		}
	      	}
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
		return false;
	}
	
}
