/*
 * Static entry points for the message screens. Each call builds a fresh MessageDBHelper, so every
 * call opens and closes its own database handle. Read state is stored as status 1 for unread and 0
 * for read. List screens fetch the next page by passing the load time of the last row they show.
 */
package com.dk.mp.main.message.manager;

import android.content.Context;

import com.dk.mp.main.message.db.MessageDBHelper;
import com.dk.mp.main.message.entity.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息管理：消息只存在本地，由推送写入
 */
public class MessageManager {

    /**
     * 获取一页未读消息
     * @param lastTime 上一页最后一条的loadTime，为null时取第一页
     */
    public static List<Message> getMessageListByNoRead(Context context, String lastTime) {
        return new MessageDBHelper(context).getMessageList(1, lastTime);
    }

    /**
     * 获取一页已读消息
     * @param lastTime 上一页最后一条的loadTime，为null时取第一页
     */
    public static List<Message> getMessageListByRead(Context context, String lastTime) {
        return new MessageDBHelper(context).getMessageList(0, lastTime);
    }

    /**
     * 获取消息详情
     */
    public static Message getDetail(Context context, String id) {
        return new MessageDBHelper(context).getMessage(id);
    }

    /**
     * 标记一条消息为已读
     */
    public static void saveRead(Context context, String id) {
        new MessageDBHelper(context).saveRead(Collections.singletonList(id));
    }

    /**
     * 把选中的消息标记为已读
     * @param checked 选中的行在list中的位置
     */
    public static void saveRead(Context context, List<Integer> checked, List<Message> list) {
        new MessageDBHelper(context).saveRead(ids(checked, list));
    }

    /**
     * 删除选中的消息
     * @param checked 选中的行在list中的位置
     */
    public static void delete(Context context, List<Integer> checked, List<Message> list) {
        new MessageDBHelper(context).delete(ids(checked, list));
    }

    /**
     * 未读消息个数
     */
    public static int getCountOfNotRead(Context context) {
        return new MessageDBHelper(context).getCountOfNotRead();
    }

    /**
     * Maps selected positions to message ids in the order given. For example, checked [2,0] over
     * rows A, B, C gives C's id, then A's id. A position past the list end throws
     * IndexOutOfBoundsException, so the positions must come from the same list the adapter shows.
     */
    private static List<String> ids(List<Integer> checked, List<Message> list) {
        List<String> ids = new ArrayList<String>();
        for (Integer i : checked) {
            ids.add(list.get(i).getId());
        }
        return ids;
    }
}
