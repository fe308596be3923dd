/*
 * Displays an HTML fragment in a WebView after rewriting it for narrow screens. setText passes the
 * fragment through filterHtml and wraps it in a complete document with a UTF-8 meta tag, a
 * device-width viewport and the style from style(). It then loads the document and attaches the
 * WebView to this layout after clearing any earlier child.
 */
package com.dk.mp.core.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * 动态页面
 */
public class DetailView extends LinearLayout {
    Context context;
    WebView w;

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        w = new WebView(context);
        w.setInitialScale(100);
        WebSettings webSetting = w.getSettings();
        webSetting.setJavaScriptEnabled(true);//开启JavaScript
        // Disables the HTTP cache so that remote images in the content are fetched fresh on each
        // load.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setLightTouchEnabled(true);
        webSetting.setSupportZoom(false);
    }

    public DetailView(Context context) {
        super(context);
        w = new WebView(context);
        // Unlike the attribute constructor, this one sets only a 25% initial scale and leaves
        // every WebSettings value at its default.
        w.setInitialScale(25);
    }

    public void setOnTouchListener(final GestureDetector detector) {
        w.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * html must not be null. Calling removeAllViews first lets setText run repeatedly on the same
     * instance without adding the WebView twice.
     */
    public void setText(String html) {
        removeAllViews();
        html = filterHtml(html);
        StringBuffer s = new StringBuffer();
        s.append("<!DOCTYPE HTML ><html><head>");
        s.append("<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>");
        s.append("<meta name='viewport' content='width=device-width,  initial-scale=1' />");
        s.append(style() + "</head> <body>");
        s.append(html);
        s.append("</body>");
        s.append("</html>");
        // With a null base URL, relative links and image paths in the fragment have no base to
        // resolve against.
        w.loadDataWithBaseURL(null, s.toString(), "text/html", "utf-8", null);
        addView(w);
    }

    /**
     * 移除width、height属性，图片自适应
     *
     * @param html
     */
    public String filterHtml(String html) {

        //剔除宽度
        return html.replaceAll("width=\".*?\"|height=\".*?\"", "")
                //图片自适应
                .replaceAll("(<img [^>]*?) style=\".*?\"", "$1 style=\"width:100%;height:auto;\"")
                .replaceAll("(<img(?:(?! style=)[^>])*?)\\s*/?>", "$1 style=\"width:100%;height:auto;\" />")
                .replaceAll("(<div.*?)text-indent:\\s*[0-9]+pt(.*?>)", "$1$2");

    }


    /**
     * Centres the page horizontally by giving html and body an auto side margin.
     */
    private String style() {
        StringBuffer s = new StringBuffer();
        s.append("<style type='text/css'>");
        s.append("html,body {");
        s.append("margin: 10 auto;");
        s.append("}");
        s.append("</style>");
        return s.toString();
    }

    private String script() {
        StringBuilder s = new StringBuilder();
        s.append("var doms = document.querySelectorAll('img');");
        s.append("for(var i=0; i<doms.length; i++){");
        s.append("doms[i].removeAttribute('width');");
        s.append("doms[i].removeAttribute('height');");
        s.append("doms[i].style = 'width:100%;height:auto;';}alert('here')");
        return s.toString();
    }
}
