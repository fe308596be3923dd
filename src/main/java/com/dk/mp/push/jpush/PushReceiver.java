package com.dk.mp.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.MessageDetailActivity;
import com.dk.mp.main.message.db.MessageDBHelper;
import com.dk.mp.main.message.entity.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 极光推送消息的接收
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.info("接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.info("接收UnRegistration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.info("接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.info("接收到推送下来的通知");

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.info("接收到推送下来的通知的ID: " + notifactionId);
            printBundle(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.info("用户点击打开了通知");
            Intent messageIntent = new Intent(context, MessageDetailActivity.class);
            // The push's own id, under which its arrival stored it.
            messageIntent.putExtra("id", bundle.getString(JPushInterface.EXTRA_MSG_ID));
            // Needed because the activity is started from a receiver context, not from an
            // activity.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageIntent);

        } else {
            Logger.info("Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 打印所有的message
     *
     * @param bundle
     */
    private static Message printBundle(Context context, Bundle bundle) {
        Message m = new Message();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                Logger.info("id:" + bundle.getInt(key));
            } else if (JPushInterface.EXTRA_MSG_ID.equals(key)) {
                m.setId(bundle.getString(key));
            } else if ("cn.jpush.android.ALERT".equals(key)) {
                // Concatenating with "" turns a missing value into the text "null" rather than
                // null.
                m.setContent(bundle.getString(key) + "");
                Logger.info("setContent:" + bundle.getString(key));
            } else if ("cn.jpush.android.NOTIFICATION_CONTENT_TITLE".equals(key)) {
                m.setName(bundle.getString(key) + "");
                Logger.info("setName:" + bundle.getString(key));
            } else if ("cn.jpush.android.EXTRA".equals(key)) {
                Logger.info("prarm:" + bundle.getString(key));
            }
        }
        insertMessage(context, m);
        BroadcastUtil.sendBroadcast(context, "action.refreshCount");
        BroadcastUtil.sendBroadcast(context, "action.refreshMsm");
        return m;
    }

    /**
     * 插入到SQL数据库
     */
    public static void insertMessage(Context context, Message m) {
        List<Message> temp = new ArrayList<Message>();
        m.setStatus(1);
        m.setPublishTime(TimeUtils.getToday());
        // Load time is stored as epoch milliseconds in text form.
        m.setLoadTime(new Date().getTime() + "");
        m.setAuthor(context.getResources().getString(R.string.message));
        temp.add(m);
        MessageDBHelper helper = new MessageDBHelper(context);
        helper.insertMessage(temp);
    }
}
