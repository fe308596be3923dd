/*
 * Wraps one private SharedPreferences file, com.mobile, for app settings: the splash mode, the
 * theme, the cached splash image and text, free string keys and a stored version code. Each getter
 * and setter re-opens the preferences from the held Context, and each setter writes synchronously
 * with commit.
 */
package com.dk.mp.sqlite;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.mp.core.util.Logger;
import com.dk.mp.framework.R;
import com.dk.mp.splash.entity.Splash;

/**
 * 配置项访问
 *
 */
public class SharedPreferencesHelper {
    private static final String PREFS_NAME = "com.mobile";
    /**
     * Used for every read and write; the helper keeps no setting values of its own.
     */
    private Context context;

    public SharedPreferencesHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取启动页方式
     *
     * @return
     */
    public String getSplashType() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null until setSplashType has stored a value.
        String splash = settings.getString("splashType", null);
        return splash;
    }

    /**
     * 设置启动页方式
     *
     * @param type
     */
    public void setSplashType(String type) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("splashType", type);
        editor.commit();
    }

    /**
     * 获取主题
     *
     * @return
     */
    public String getTheme() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Falls back to the string resource R.string.moren when no theme has been saved.
        String theme = settings.getString("theme", context.getResources().getString(R.string.moren));
        return theme;
    }

    public void setTheme(String type) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("theme", type);
        editor.commit();
    }

    public Splash getSplash() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String splashUrl = settings.getString("splash_image", null);
        String splashText = settings.getString("splash_text", null);
        Logger.info("//////////////////////getSplash:  " + splashUrl + "   " + splashText);
        Splash splash = null;
        // Saved text without a URL counts as no splash: null is returned unless splash_image is
        // set.
        if (splashUrl != null) {
            splash = new Splash();
            splash.setUrl(splashUrl);
            splash.setText(splashText);
        }
        return splash;
    }

    /**
     * Both keys are written in one commit; per SharedPreferences.Editor, a null url removes
     * splash_image, after which getSplash returns null.
     */
    public void setSplash(String url, String text) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("splash_image", url);
        editor.putString("splash_text", text);
        Logger.info("//////////////////////setSplash:  " + url + "   " + text);
        editor.commit();
    }

    /**
     * setValue and getValue use the same file and key space as the fixed keys above, so a key such
     * as theme here would overwrite the theme setting.
     */
    public void setValue(String key, String vlue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, vlue);
        editor.commit();
    }

    public String getValue(String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = settings.getString(key, null);
        return value;
    }

    public int getVersion() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means no code has been stored yet.
        int version = settings.getInt("code_version", -1);
        return version;
    }

    public void setVersion(int code) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("code_version", code);
        editor.commit();
    }

}
