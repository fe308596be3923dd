/*
 * Fetches the app catalogue and single app details from the home service, caches the raw JSON
 * through CoreSharedPreferencesHelper, and can rebuild the same Apk objects from that cache later.
 * The network methods store the JSON before parsing, under "apk_list" for the list and
 * "apk_detail_"+id for one detail, and the cache readers look only at those keys, so a cache read
 * finds data only after a successful network call. Every path parses through the private
 * getApk(JSONObject) and then sets each Apk's installed and new flags from DeviceUtil.
 * startApkActivity opens another installed package through its launch intent.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dk.mp.core.R;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkManager extends Manager {



    /*
     * 启动其他应用
     */
    public static void startApkActivity(Activity context, String ApkPackage) {
        // Nothing happens unless the package is installed; any exception from resolving or
        // starting the launch intent is caught below and only printed, so the caller gets no
        // signal that the launch failed.
        boolean isInstalled = DeviceUtil.checkApk(context, ApkPackage);
        if(isInstalled) {
            try {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent();
                intent = packageManager.getLaunchIntentForPackage(ApkPackage);
                context.startActivity(intent);
                // The slide animation is set right after startActivity so it applies to this
                // transition.
                context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 获取应用列表
     */
    public static List<Apk> getApkList(Context context){

        List<Apk> list = new ArrayList<Apk>();

        try{
            // Network and JSON errors all land in the catch, so the caller gets an empty list
            // rather than an exception; a null response also yields an empty list.
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,"home/homeService/getMyApkList");
            if(jsonObject!=null){
                JSONArray array = jsonObject.getJSONObject("jsonp").getJSONArray("data");
                if(array!=null){
                    CoreSharedPreferencesHelper helper  =  new CoreSharedPreferencesHelper(context);
                    // The whole array is cached before parsing, so getApkListByJson later sees the
                    // same entries, including any that getApk rejects here.
                    helper.setValue("apk_list", array.toString());
                    for(int i =0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        // Entries missing a required key come back null and are skipped, so one
                        // bad entry does not drop the rest.
                        Apk apk = getApk(obj);
                        if(apk!=null){
                            if(DeviceUtil.checkApk(context, apk.getPackageName())){
                                apk.setInstalled(true);
                            }
                            // The two flags are set independently from separate DeviceUtil checks,
                            // with the server's numVersion passed as the code version.
                            if(DeviceUtil.checkApkUpdate(context, apk.getPackageName(), apk.getCodeVersion())){
                                apk.setNew(true);
                            }
                            list.add(apk);
                        }
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从JSON中加载应用列表
     */
    public static List<Apk> getApkListByJson(Context context){

        List<Apk> list = new ArrayList<Apk>();

        try{
            CoreSharedPreferencesHelper helper  =  new CoreSharedPreferencesHelper(context);
            // Reads the array that getApkList stored under the same key; a null value leaves the
            // list empty.
            String json_list = helper.getValue("apk_list");
            if(json_list!=null){
                JSONArray array = new JSONArray(json_list);
                for(int i =0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    Apk apk = getApk(obj);
                    if(apk!=null){
                        // Installed and new flags are recomputed against the device as it is now,
                        // not as it was when the JSON was cached.
                        if(DeviceUtil.checkApk(context, apk.getPackageName())){
                            apk.setInstalled(true);
                        }
                        if(DeviceUtil.checkApkUpdate(context, apk.getPackageName(), apk.getCodeVersion())){
                            apk.setNew(true);
                        }
                        list.add(apk);
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        Logger.info("******************"+list.size());
        return list;
    }

    /**
     * 从网络获取应用详情
     */
    public static Apk getApkDetail(Context context,String id){

        Apk apk = null;
        try{
            // Returns null when the response is null, any JSON step throws, or the data object
            // lacks a required key.
            JSONObject jsonObject = HttpClientUtil.getJsonByGet(context,"home/homeService/getMyApk?id="+id);
            if(jsonObject!=null){
                JSONObject obj = jsonObject.getJSONObject("jsonp").getJSONObject("data");
                if(obj!=null){
                    CoreSharedPreferencesHelper helper  =  new CoreSharedPreferencesHelper(context);
                    // The detail is cached per id before parsing, so getApk(Context, String) can
                    // serve it without the network.
                    helper.setValue("apk_detail_"+id,obj.toString());
                    apk = getApk(obj);
                    if(apk!=null){
                        if(DeviceUtil.checkApk(context, apk.getPackageName())){
                            apk.setInstalled(true);
                        }
                        if(DeviceUtil.checkApkUpdate(context, apk.getPackageName(), apk.getCodeVersion())){
                            apk.setNew(true);
                        }
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return apk;
    }

    /**
     * 从json中获取详情
     */
    public static Apk getApk(Context context,String id){

        Apk apk = null;
        try{
            CoreSharedPreferencesHelper helper  =  new CoreSharedPreferencesHelper(context);
            // Finds only details already fetched by getApkDetail for this id; a null value leads
            // to a null result.
            String apk_detail = helper.getValue("apk_detail_" + id);
            if(apk_detail!=null){
                JSONObject obj = new JSONObject(apk_detail);
                apk = getApk(obj);
                if(apk!=null){
                    if(DeviceUtil.checkApk(context, apk.getPackageName())){
                        apk.setInstalled(true);
                    }
                    if(DeviceUtil.checkApkUpdate(context, apk.getPackageName(), apk.getCodeVersion())){
                        apk.setNew(true);
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return apk;
    }


    /**
     * Maps one server object to an Apk. org.json getString and getJSONArray throw when a key is
     * missing, so every key read here is mandatory and any gap makes the method return null
     * instead of a partly filled Apk.
     */
    private static Apk getApk(JSONObject obj){
        Apk apk = null;
        try{
            apk = new Apk();
            apk.setIdApk(obj.getString("id"));
            apk.setNameApk(obj.getString("name"));
            apk.setIcon(obj.getString("icon"));
            apk.setIntroduce(obj.getString("introduce"));
            apk.setPackageName(obj.getString("packageName"));
            apk.setFile(obj.getString("fileUrl"));
            apk.setAttation(obj.getString("attation"));
            apk.setAuthor(obj.getString("author"));
            apk.setSize(obj.getString("size"));
            apk.setCodeVersion(obj.getString("numVersion"));
            apk.setNameVersion(obj.getString("nameVersion"));
            apk.setDescUpgrade(obj.getString("descUpdate"));
            apk.setTimeModify(obj.getString("timeModify"));

            ArrayList<String> imgList = new ArrayList<String>();
            // Each array element becomes one image entry, kept in server order.
            JSONArray array = obj.getJSONArray("images");
            if(array!=null){
                for(int i=0;i<array.length();i++){
                    imgList.add(array.getString(i));
                }
            }
            apk.setImgList(imgList);
            apk.setIdCat(obj.getString("idCat"));
            apk.setNameCat(obj.getString("nameCat"));
        }catch(Exception e){
            apk = null;
        }
        return apk;

    }

}
