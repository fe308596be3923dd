package com.dk.mp.main.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.adapter.MessageAdapter;
import com.dk.mp.main.message.db.MessageDBHelper;
import com.dk.mp.main.message.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：已读消息单独列表
 */
public class MessageHistoryActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private TextView tip2;//空提示
    private XListView listView2;//已读消息列表
    private TextView allRead;//全选
    private TextView deleteRead;//删除
    private TextView cancelRead;//取消按钮
    private LinearLayout bot2;//底部功能选项
    private MessageAdapter adapter2;//消息列表适配器
    private List<com.dk.mp.main.message.entity.Message> list2;//已读消息数据
    private Animation topIn;//显示底部功能选项动画
    private Animation topOut;//隐藏底部功能选项动画
    private Context context = this;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            switch (msg.what) {
                case 2:
                    Logger.info("handler-----2");
                    if (list2.size() > 0) {
                        if (adapter2 == null) {
                            adapter2 = new MessageAdapter(context, list2);
                            listView2.setAdapter(adapter2);
                        } else {
                            adapter2.setList(list2);
                            adapter2.notifyDataSetChanged();
                        }
                        if (list2.size() < MessageDBHelper.PAGE_SIZE) {
                            listView2.hideFooter();
                        } else {
                            listView2.showFooter();
                        }
                        tip2.setVisibility(View.GONE);
                        listView2.setVisibility(View.VISIBLE);
                    } else {
                        listView2.setVisibility(View.GONE);
                        tip2.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    showMessage(R.string.message_nomore);
                    break;
            }
            stopLoad();
        }
    };

    /**
     * 内部类：刷新已读消息列表广播接收器
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            if (intent.getAction().equals("action.refreshMsm")) {// 刷新
                getList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_message_history);

        initViews();
        topIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
        topOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        getList();
        BroadcastUtil.registerReceiver(context, mRefreshBroadcastReceiver, "action.refreshMsm");
    }

    private void initViews() {
        tip2 = findViewById(R.id.tip2);
        listView2 = findViewById(R.id.listView2);
        allRead = findViewById(R.id.all_read);
        deleteRead = findViewById(R.id.delete_read);
        cancelRead = findViewById(R.id.cancel_read);
        bot2 = findViewById(R.id.bot2);

        allRead.setOnClickListener(this);
        deleteRead.setOnClickListener(this);
        cancelRead.setOnClickListener(this);

        listView2.setPullLoadEnable(true);
        listView2.setOnItemClickListener(this);
        listView2.setOnItemLongClickListener(this);
        listView2.setXListViewListener(this);
        listView2.hideHeader();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<com.dk.mp.main.message.entity.Message> list = new ArrayList<com.dk.mp.main.message.entity.Message>();
                if (list2.size() > 0) {
                    String lastTime2 = list2.get(list2.size() - 1).getLoadTime();
                    Logger.info("onLoadMore:lastTime2=" + lastTime2);
                    list = MessageManager.getMessageListByRead(context, lastTime2);
                    // the shown list is replaced on this thread, not changed under the ListView
                    List<com.dk.mp.main.message.entity.Message> shown = new ArrayList<com.dk.mp.main.message.entity.Message>(list2);
                    shown.addAll(list);
                    list2 = shown;
                }
                if (list.size() > 0) {
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 停止加载（刷新和加载更多）
     */
    @Override
    public void stopLoad() {
        listView2.stopRefresh();
        listView2.stopLoadMore();
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        try {
            if (bot2.getVisibility() == View.GONE) {
                String idNews = list2.get(position - 1).getId();
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("id", idNews);
                startActivity(intent);
            } else {
                MessageAdapter.MyView holder = (MessageAdapter.MyView) view.getTag();
                holder.getCheckBox().toggle();
                adapter2.getIsSelected().put(position - 1, holder.getCheckBox().isChecked());
                adapter2.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已读消息列表
     */
    public void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                list2 = MessageManager.getMessageListByRead(context, null);
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * 打开底部功能选项
     */
    @Override
    public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {
        adapter2.openCheck();
        bot2.setVisibility(View.VISIBLE);
        bot2.setAnimation(topIn);
        return false;
    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.all_read) {
            adapter2.checkAll();
        } else if (v.getId() == R.id.delete_read) {
            MessageManager.delete(context, adapter2.getChecked(), list2);
            list2 = MessageManager.getMessageListByRead(context, null);
            adapter2 = new MessageAdapter(context, list2);
            listView2.setAdapter(adapter2);
            bot2.setVisibility(View.GONE);
            bot2.setAnimation(topOut);
        } else if (v.getId() == R.id.cancel_read) {
            adapter2.closeCheck();
            bot2.setVisibility(View.GONE);
            bot2.setAnimation(topOut);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
