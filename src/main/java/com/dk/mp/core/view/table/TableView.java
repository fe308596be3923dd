/*
 * Shows a table inside a WebView that the constructor creates and points at a bundled table.html
 * page. The setValue and setValueAverage methods turn labels and rows into row markup with
 * TableUtil, escape it with escapeJs and pass it to the page's draws function through a
 * javascript: URL. An empty row list instead calls noresult with a message. The view also exposes
 * itself to page scripts under the name android, which is the name the clickable rows call.
 */
package com.dk.mp.core.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dk.mp.core.R;
import com.dk.mp.core.util.Logger;

import java.util.List;

/**
 * 简单表格
 */
public class TableView extends LinearLayout {
    Context context;
    /**
     * The single WebView that every setValue variant writes into and attaches to this layout.
     */
    WebView w;

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        w = new WebView(context);
        w.setInitialScale(100);
        WebSettings webSetting = w.getSettings();
        webSetting.setJavaScriptEnabled(true);//开启JavaScript
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLightTouchEnabled(true);
        webSetting.setSupportZoom(false);
        w.setHapticFeedbackEnabled(false);
        // Makes this object reachable from page script as android, the name used in the onClick
        // handlers that TableUtil writes when rows are clickable.
        w.addJavascriptInterface(this, "android");
        w.setVisibility(View.VISIBLE);
        w.requestFocus();
        w.loadUrl("file:///android_asset/www/table/table.html");

    }

    public TableView(Context context) {
        super(context);
        w = new WebView(context);
        w.setInitialScale(100);
        WebSettings webSetting = w.getSettings();
        webSetting.setJavaScriptEnabled(true);//开启JavaScript
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLightTouchEnabled(true);
        webSetting.setSupportZoom(false);
        w.setHapticFeedbackEnabled(false);
        w.addJavascriptInterface(this, "android");
        w.setVisibility(View.VISIBLE);
        w.requestFocus();
        w.loadUrl("file:///android_asset/www/table/table.html");
    }

    /**
     * Overloads rather than overrides View.setOnTouchListener; the detector only observes events,
     * and returning false leaves the WebView free to scroll and handle taps itself.
     */
    public void setOnTouchListener(final GestureDetector detector) {
        w.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * 转义后放入js单引号字符串
     *
     * @param value
     * @return
     */
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added later for quotes and line
        // breaks are not doubled again. For example, a'b becomes a\'b, and a line break becomes
        // the two characters \ and n, which keeps the single-quoted literal on one line.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 设置值
     *
     * @param labels
     * @param trs
     * @param msg    无数据时的提示
     */
    public void setValue(String[] labels, List<List<String>> trs, String msg) {
        // trs must not be null; a non-empty list draws the table, and an empty one shows msg
        // through noresult.
        if (trs.size() > 0) {
            String str = TableUtil.getValue(labels, trs);
            Logger.info(str);
            w.loadUrl("javascript:draws('" + escapeJs(str) + "')");
        } else {
            w.loadUrl("javascript:noresult('" + escapeJs(msg) + "')");
        }
        // The WebView is attached on each call, so each instance should render only once, because
        // Android rejects adding a view that already has a parent.
        addView(w);
    }

    /**
     * 设置值
     *
     * @param labels
     * @param trs
     * @param msg    无数据时的提示
     * @param bool   是否有点击事件
     */
    public void setValue(String[] labels, List<List<String>> trs, String msg, boolean bool) {
        if (trs.size() > 0) {
            String str = TableUtil.getValue(labels, trs, bool);
            Logger.info(str);
            w.loadUrl("javascript:draws('" + escapeJs(str) + "')");
        } else {
            w.loadUrl("javascript:noresult('" + escapeJs(msg) + "')");
        }
        addView(w);
    }

    /**
     * 设置值
     *
     * @param labels
     * @param trs
     */
    public void setValue(String[] labels, List<List<String>> trs) {
        // Falls back to the nodata string resource as the empty-table message.
        setValue(labels, trs, this.getResources().getString(R.string.nodata));
    }

    /**
     * 设置值
     *
     * @param labels
     * @param trs
     */
    public void setValue(String[] labels, List<List<String>> trs, boolean bool) {
        setValue(labels, trs, this.getResources().getString(R.string.nodata), bool);
    }

    /**
     * 表格，平均分
     *
     * @param labels
     * @param trs
     */
    public void setValueAverage(String[] labels, List<List<String>> trs, String msg) {
        if (trs.size() > 0) {
            String str = TableUtil.getValueAverage(labels, trs);
            Logger.info(str);
            w.loadUrl("javascript:draws('" + escapeJs(str) + "')");
        } else {
            w.loadUrl("javascript:noresult('" + escapeJs(msg) + "')");
        }
        addView(w);
    }

    /**
     * 表格，平均分
     *
     * @param labels
     * @param trs
     */
    public void setValueAverage(String[] labels, List<List<String>> trs) {
        // Works like the three-argument version, using the nodata string resource as the
        // empty-table message.
        if (trs.size() > 0) {
            String str = TableUtil.getValueAverage(labels, trs);
            Logger.info(str);
            w.loadUrl("javascript:draws('" + escapeJs(str) + "')");
        } else {
            w.loadUrl("javascript:noresult('" + escapeJs(this.getResources().getString(R.string.nodata)) + "')");
        }
        addView(w);
    }

    public void setValue(String html) {
        // Bypasses TableUtil and the table page, replacing the loaded document with raw HTML; no
        // escaping is applied.
        w.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        addView(w);
    }

}
