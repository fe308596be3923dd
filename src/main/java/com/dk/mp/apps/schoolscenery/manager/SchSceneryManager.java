/*
 * Joins the local cache in SchSceneryDBHelper with SchSceneryHttpUtil, so screens get scenery
 * types and images from the database, topped up from the server when DeviceUtil reports a network.
 * Uploading takes two steps: the file goes up first, and only its returned file id lets the image
 * record be posted. The format methods turn an image list into the comma-joined strings that the
 * waterfall page is given.
 */
package com.dk.mp.apps.schoolscenery.manager;

import android.content.Context;

import com.dk.mp.apps.schoolscenery.db.SchSceneryDBHelper;
import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.apps.schoolscenery.http.SchSceneryHttpUtil;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.core.util.http.UploadFile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SchSceneryManager {
	/**
	 * Returns null on success, otherwise a message. A fixed message is used when the file upload
	 * returns nothing or the record post fails. The server's own message is used when the upload
	 * code is not 200. Each file is stored under a random UUID name ending in .jpg.
	 */
	public static String uploadImage(Context context,String localFileUrl,
			Image image){
		String errMsg = null;
		String fileType="schoolscenery";
		UploadFile result = HttpClientUtil.upload(context, localFileUrl, fileType,image.getIdType(), UUID.randomUUID().toString() +".jpg");
		if(result==null){
			errMsg = "上传图片失败";
		}else if(result.getCode() ==200){
			image.setId(result.getFileId());
			boolean is = SchSceneryHttpUtil.uploadImage(context, image);
			if(is == true){
				errMsg = null;
			}else{
				errMsg = "上传校园风光失败";
			}
			
		}else{
			errMsg = result.getMsg();
		}
		return errMsg;
	}
	/**
	 * An empty list gives an empty string; images "a" and "b" give "a,b". formatName joins names
	 * the same way.
	 */
	public static String formatImage(List<Image> imageList){
		StringBuffer imgList = new StringBuffer();
		for(int i=0;i<imageList.size();i++){
			if(i==0){
				imgList.append(imageList.get(i).getImage());
			}else{
				imgList.append(",");
				imgList.append(imageList.get(i).getImage());
			}
		
		}
		return imgList.toString();
	}
	public static String formatName(List<Image> imageList){
		StringBuffer nameList = new StringBuffer();
		for(int i=0;i<imageList.size();i++){
			if(i==0){
				nameList.append(imageList.get(i).getName());
			}else{
				nameList.append(",");
				nameList.append(imageList.get(i).getName());
			}
		
		}
		return nameList.toString();
	}
	public static List<Type> getTypeList(Context context)
	{
		List<Type> typeList = new ArrayList<Type>();
		if(DeviceUtil.checkNet(context)){
			
			typeList = SchSceneryHttpUtil.getTypeList(context);
			SchSceneryDBHelper typeDBHelper = new SchSceneryDBHelper(context);
			typeDBHelper.insertImgType(typeList);
		}
		// The result is always read back from the database. Offline callers get the last cached
		// types, and online callers see the server's list only through what insertImgType stored.
		SchSceneryDBHelper typeDBHelper = new SchSceneryDBHelper(context);
		typeList = typeDBHelper.getImageTypeList();
		return typeList;
	}
	public static List<Image> getList(Context context, String type, String lastTime)
	{
		Logger.info("getImageList from db:"+type+" "+lastTime);
		SchSceneryDBHelper sceneryDBHelper = new SchSceneryDBHelper(context);
		List<Image>  imageList = sceneryDBHelper.getImageList(type,lastTime);
		// Pages hold 20 images. With 15 cached rows, the server is asked for 5 more after the 15th
		// row's time. It falls back to lastTime only when the cache had none.
		if(imageList.size() < 20 && DeviceUtil.checkNet(context))
		{
			List<Image> temp = SchSceneryHttpUtil.getList(context, type,imageList.size()>0?imageList.get(imageList.size()-1).getTime():lastTime,20 - imageList.size());
			SchSceneryDBHelper sceneryDBHelper2 = new SchSceneryDBHelper(context);
			sceneryDBHelper2.insertImg(temp);
			imageList.addAll(temp);
		}
		return imageList;
	}
	public static List<Image> updateList(Context context,String type,String time) {
		Logger.info("updateList time:" + time);
		PageMsg p = SchSceneryHttpUtil.getUpdateList(context,type,time);
	   //大于一页，把该类型原来的数据删除
		if(p.getTotalPages()>1){
			SchSceneryDBHelper schDBHelper= new SchSceneryDBHelper(context);
			schDBHelper.delete(type);
		}

		SchSceneryDBHelper schDBHelper= new SchSceneryDBHelper(context);
		schDBHelper.insertImg(p.getList());
		Logger.info("updateList  p.getList():"+p.getList().size());
		return p.getList();

	}

}
