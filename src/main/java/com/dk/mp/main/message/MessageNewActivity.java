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
import com.dk.mp.core.view.listview.XListView;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.adapter.MessageAdapter;
import com.dk.mp.main.message.db.MessageDBHelper;
import com.dk.mp.main.message.manager.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：未读消息单独列表
 */
public class MessageNewActivity extends MyActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private TextView tip1;//空提示文本
    private XListView listView1;//未读消息列表
    private TextView allNoread;//全选
    private TextView toreadNoread;//已读
    private TextView deleteNoread;//删除
    private TextView cancelNoread;//取消
    private LinearLayout bot1;//底部功能选项
    private MessageAdapter adapter1;//消息列表适配器
    private List<com.dk.mp.main.message.entity.Message> list1;//未读消息数据
    private String lastTime1;//未读加载更多要请求的时间
    private Animation topIn;//底部功能选项显示动画
    private Animation topOut;//底部功能选项隐藏动画
    private Context context = this;
    private boolean first = true;//初次请求

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //设置消息列表适配器
                    if (adapter1 == null) {
                        adapter1 = new MessageAdapter(context, list1);
                        listView1.setAdapter(adapter1);
                    } else {
                        adapter1.setList(list1);
                        adapter1.notifyDataSetChanged();
                    }
                    //请求返回消息数小于20条响应，隐藏加载更多功能
                    if (first && list1.size()< MessageDBHelper.PAGE_SIZE){
                        listView1.hideFooter();
                    } else {
                        listView1.showFooter();
                    }

                    tip1.setVisibility(View.GONE);
                    listView1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    listView1.setVisibility(View.GONE);
                    tip1.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    showMessage(R.string.message_nomore);
                    break;
            }
            stopLoad();
        }
    };

    /**
     * 内部类：刷新未读消息列表广播接收器
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.refreshMsm")) {// 刷新
                getList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_message_new);

        initViews();

        //底部功能选项动画
        topIn = AnimationUtils.loadAnimation(context, R.anim.push_down_in);
        topOut = AnimationUtils.loadAnimation(context, R.anim.push_up_out);
        getList();
        //注册广播
        BroadcastUtil.registerReceiver(context, mRefreshBroadcastReceiver, "action.refreshMsm");
    }

    private void initViews() {
        tip1 = findViewById(R.id.tip1);
        listView1 = findViewById(R.id.listView1);
        allNoread = findViewById(R.id.all_noread);
        toreadNoread = findViewById(R.id.toread_noread);
        deleteNoread = findViewById(R.id.delete_noread);
        cancelNoread = findViewById(R.id.cancel_noread);
        bot1 = findViewById(R.id.bot1);

        allNoread.setOnClickListener(this);
        toreadNoread.setOnClickListener(this);
        deleteNoread.setOnClickListener(this);
        cancelNoread.setOnClickListener(this);

        listView1.setPullLoadEnable(true);
        listView1.setOnItemClickListener(this);
        listView1.setOnItemLongClickListener(this);
        listView1.setXListViewListener(this);
        listView1.hideHeader();
    }

    @Override
    public void onRefresh() {

    }

    public void reloadList() {
        getList();
    }

    @Override
    public void onLoadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<com.dk.mp.main.message.entity.Message> list = new ArrayList<com.dk.mp.main.message.entity.Message>();
                first = false;
                if (list1.size() > 0) {
                    list = MessageManager.getMessageListByNoRead(context, lastTime1);
                    if (list.size() > 0) {
                        lastTime1 = list.get(list.size() - 1).getLoadTime();
                    }
                    // the shown list is replaced on this thread, not changed under the ListView
                    List<com.dk.mp.main.message.entity.Message> shown = new ArrayList<com.dk.mp.main.message.entity.Message>(list1);
                    shown.addAll(list);
                    list1 = shown;
                }
                if (list.size() > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * 停止加载（关闭进度弹窗，停止刷新和加载更多）
     */
    @Override
    public void stopLoad() {
        hideProgressDialog();
        listView1.stopRefresh();
        listView1.stopLoadMore();
    }


    /**
     * 显示消息详情并在列表中标记为已读；选择模式下切换选中状态
     */
    @Override
    public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        try {
            if (bot1.getVisibility() == View.GONE) {
                String idNews = list1.get(position - 1).getId();
                adapter1.getList().get(position - 1).setStatus(0);
                adapter1.notifyDataSetChanged();
                Intent intent = new Intent(this, MessageDetailActivity.class);
                intent.putExtra("id", idNews);
                startActivity(intent);
            } else {
                MessageAdapter.MyView holder = (MessageAdapter.MyView) view.getTag();
                holder.getCheckBox().toggle();
                adapter1.getIsSelected().put(position - 1, holder.getCheckBox().isChecked());
                adapter1.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取未读消息列表
     */
    public void getList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                list1 = MessageManager.getMessageListByNoRead(context, null);
                if (list1.size() > 0) {
                    lastTime1 = list1.get(list1.size() - 1).getLoadTime();
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 显示底部功能选项
     */
    @Override
    public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id) {
        adapter1.openCheck();
        bot1.setVisibility(View.VISIBLE);
        bot1.setAnimation(topIn);
        return false;
    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.all_noread) {
            adapter1.checkAll();
        } else if (v.getId() == R.id.toread_noread) {
            MessageManager.saveRead(context, adapter1.getChecked(), list1);
            notifyList();
        } else if (v.getId() == R.id.delete_noread) {
            MessageManager.delete(context, adapter1.getChecked(), list1);
            notifyList();
        } else if (v.getId() == R.id.cancel_noread) {
            adapter1.closeCheck();
            bot1.setVisibility(View.GONE);
            bot1.setAnimation(topOut);
        }
    }

    /**
     * 重新加载未读消息列表并关闭底部功能选项
     */
    private void notifyList() {
        list1 = MessageManager.getMessageListByNoRead(context, null);
        adapter1 = new MessageAdapter(context, list1);
        listView1.setAdapter(adapter1);
        //通知刷新未读消息个数
        BroadcastUtil.sendBroadcast(context, "action.refreshCount");
        bot1.setVisibility(View.GONE);
        bot1.setAnimation(topOut);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }
}
