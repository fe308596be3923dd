package com.dk.mp.main.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.framework.R;
import com.dk.mp.main.message.manager.MessageManager;

/**
 * 功能：消息详情Activity
 */
public class MessageDetailActivity extends MyActivity {
    private TextView name;
    private TextView time;
    private TextView txt;
    private com.dk.mp.main.message.entity.Message notice;
    private String noticeId;
    private ProgressBar progressbar;
    private ImageButton right;
    private WebView webView;
    private Context context = this;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg) {
            if (notice != null) {
                Logger.info(notice.getId() + " " + notice.getStatus());
                if (notice.getStatus() == 1) {
                    Logger.info(notice.getId() + "saveRead");
                    MessageManager.saveRead(MessageDetailActivity.this, notice.getId());
                    BroadcastUtil.sendBroadcast(context, "action.refreshCount");
                    BroadcastUtil.sendBroadcast(context, "action.refreshMsm");
                }
                if (StringUtils.isNotEmpty(notice.getContent())) {
                    if (notice.getContent().startsWith("http://") || notice.getContent().startsWith("https://")) {
                        webView.loadUrl(notice.getContent());
                        webView.setVisibility(View.VISIBLE);
                        name.setVisibility(View.GONE);
                        time.setVisibility(View.GONE);
                        findViewById(R.id.line).setVisibility(View.GONE);
                    } else if (notice.getContent().startsWith("file:///")) {
                        webView.loadUrl(notice.getContent());
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        txt.setText(Html.fromHtml(notice.getContent()));
                        txt.setVisibility(View.VISIBLE);
                    }
                    name.setText(notice.getName());
                    time.setText(StringUtils.checkEmpty(notice.getAuthor()) + "  " + StringUtils.checkEmpty(notice.getPublishTime()));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_message_detail);
        setTitle(R.string.message_detail);

        findView();
        noticeId = getIntent().getStringExtra("id");
        getDetail(noticeId);
    }

    private void findView() {
        progressbar = findViewById(R.id.progressbar);
        name = findViewById(R.id.name);
        time = findViewById(R.id.time);
        txt = findViewById(R.id.txt_content);
        webView = findViewById(R.id.web_content);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new HttpWebViewClient());
    }

    /**
     * 获取消息详情
     * @param id 消息ID
     */
    public void getDetail(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                notice = MessageManager.getDetail(MessageDetailActivity.this, id);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }


    public class HttpWebViewClient extends WebViewClient {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            handled = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                finish();
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }
}
