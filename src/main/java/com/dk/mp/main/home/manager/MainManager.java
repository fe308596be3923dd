/*
 * Coordinates home slides between the network and the local cache: fresh data from SlideHttpUtil
 * is written through SlideDBHelper, and lists are always read back from the database. Each
 * database step uses a new SlideDBHelper, since each public helper call closes its connection when
 * done.
 */
package com.dk.mp.main.home.manager;

import android.content.Context;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.Manager;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;
import com.dk.mp.main.home.http.SlideHttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页管理类
 */
public class MainManager extends Manager {

    /**
     * 获得首页列表
     */
    public static List<SlideNews> getList(Context context) {
        SlideDBHelper mainDBHelper = new SlideDBHelper(context);
        return mainDBHelper.getSlideImageList();
    }


    /**
     * 初始化广告数据
     */
    public List<SlideNews> initList(Context context, int width) {
        boolean bool = checkNet(context);

        // Without a connection, or when the fetch returns null, control falls through to whatever
        // the cache already holds, so an offline start still shows earlier slides.
        if (bool == true) {
            List<SlideNews> list = new ArrayList<SlideNews>();
            try {
                list = SlideHttpUtil.getList(context, width);
                if (list != null) {
                    // 本地存储数据
                    SlideDBHelper mainDBHelper = new SlideDBHelper(context);
                    mainDBHelper.insertTable(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return getList(context);
    }

    /**
     * 获取详情
     */
    public static SlideNews getSlideDetail(Context context,String id) {
        SlideDBHelper mainDBHelper = new SlideDBHelper(context);
        SlideNews a = mainDBHelper.getDetailById(id);
        Logger.info("a from db:getContent  " + a.getTitle());
        // A missing row also lands here, because getDetailById then returns an empty object with
        // empty content; the network copy is fetched, and only its content is saved, only when
        // checkNet reports a connection.
        if(!StringUtils.isNotEmpty(a.getContent())){
            a = SlideHttpUtil.getDetail(context,id);
            if(a!=null){
                if(checkNet(context)){
                    SlideDBHelper mainDBHelper2 = new SlideDBHelper(context);
                    mainDBHelper2.updateSlide(a);
                }
            }
        }else{
            Logger.info("a from db:  " + a.getContent());
        }
        // Null or empty author and publish time become "" for display; a failed fetch returns
        // null.
        if(a!=null){
            a.setAuthor(StringUtils.isNotEmpty(a.getAuthor()) ? a.getAuthor() : "");
            a.setPublishtime(StringUtils.isNotEmpty(a.getPublishtime()) ? a.getPublishtime() : "");
        }
        return a;
    }

}
