package com.dk.mp.main.tab;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.mp.core.util.AnimUtil;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.SlideBg;
import com.dk.mp.core.view.tabhost.AnimationTabHost;
import com.dk.mp.framework.R;
import com.dk.mp.sqlite.SharedPreferencesHelper;

/**
 * 导航类Activity封装
 */
public class TabUtilActivity extends TabActivity {
    /**
     * TabHost
     */
    public AnimationTabHost mTabHost;
    /**
     * 导航Flag背景层
     */
    public TextView tvFront;
    /**
     * 页签
     */
    public TabWidget mTabWidget;
    /**
     * 右键
     */
    public static ImageButton right;
    /**
     * 上下文
     */
    public Context context = this;
    /**
     * 页签移动layout
     */
    public RelativeLayout layout_2;
    /**
     * 手势识别
     */
    public GestureDetector gestureDetector;
    /**
     * 上一页动画类型
     */
    private int type = -1;
    /**
     * Title Bar
     */
    public static RelativeLayout titleBg;
    /**
     * 动画标识
     */
    private static final String ANIM = "anim";
    /**
     * 当前TabID
     */
    public int currentTabID = 0;
    /**
     * 所占去的屏幕宽度
     */
    public int avgWidth = 0;
    /**
     * 记录前一个Tab所占宽度
     */
    public int startX = 0;

    /**
     * 初始化
     */
    public void findView() {
        // Must run after setContentView and before setTabWidth, setIndicator or tabChanged, which
        // use the views and tvFront set here.
        mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
        right = (ImageButton) findViewById(R.id.right);
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        layout_2 = (RelativeLayout) findViewById(R.id.layout_title_bar);
        tvFront = new TextView(context);
        tvFront.setGravity(Gravity.CENTER);
        tvFront.setBackgroundColor(getResources().getColor(R.color.slide_bg));
        gestureDetector = new GestureDetector(new TabHostTouch());

    }

    /**
     * Tab切换手势处理类
     */
    public class TabHostTouch extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum horizontal fling distance, in pixels, needed to switch tabs.
         */
        private static final int ON_TOUCH_DISTANCE = 80;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Finger moving right by 80 px or more goes to the previous tab, clamped at the first.
            // Moving left from x=300 to x=200 gives 100 ≥ 80 and goes to the next tab.
            if (e1.getX() - e2.getX() <= (-ON_TOUCH_DISTANCE)) {
                if (mTabHost.getCurrentTab() <= 0) {
                    currentTabID = 0;
                } else {
                    // Steps from the host's actual current tab, not from currentTabID, which only
                    // tracks flings.
                    currentTabID = mTabHost.getCurrentTab() - 1;
                    mTabHost.setCurrentTab(currentTabID);
                }
            } else if (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE) {
                if (mTabHost.getCurrentTab() >= mTabHost.getTabCount() - 1) {
                    currentTabID = mTabHost.getTabCount() - 1;
                } else {
                    currentTabID = mTabHost.getCurrentTab() + 1;
                    mTabHost.setCurrentTab(currentTabID);
                }
            }
            // Returns false, so the fling is never reported as consumed.
            return false;
        }
    }

    /**
     * 设置右侧按钮有图片
     *
     * @param drawableId
     */
    public void setRightButton(int drawableId) {
        // Any failure is ignored, e.g. when findView has not set right yet.
        try {
            right.setImageResource(drawableId);
            right.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * 设置右侧按钮有文本
     *
     * @param string
     */
    public void setRightText(String string) {
        try {
            TextView right_txt = (TextView) findViewById(R.id.right_txt);
            right_txt.setText(string);
            right_txt.setVisibility(View.VISIBLE);
            right = (ImageButton) findViewById(R.id.right);
            right.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }
    }

    /**
     * 设置页签 “移入”背景
     * @param count
     */
    public void setTabWidth(int count) {
        // count must be above zero, or the division throws. Example: 720 px wide with 4 tabs gives
        // avgWidth 180.
        avgWidth = DeviceUtil.getScreenWidth(context) / count;
        tvFront.setWidth(avgWidth);
        // Call once; adding tvFront again while it already has a parent throws.
        layout_2.addView(tvFront);
    }

    /**
     * Tab切换事件
     * @param tabId
     */
    public void tabChanged(String tabId) {
        // tabId must be the decimal tab index, as setIndicator makes it; other text throws
        // NumberFormatException.
        int tabID = Integer.valueOf(tabId);
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            if (i == tabID) {
                // Slides the highlight from the previous tab's left edge; with avgWidth 180,
                // selecting tab 2 moves it to x=360, which becomes the new startX.
                SlideBg.moveFrontBg(tvFront, startX, avgWidth * i, 0, 0);
                startX = avgWidth * i;
                // Each tab child must be a TextView, as setIndicator creates.
                TextView tv = (TextView) mTabWidget.getChildAt(i);
                tv.setTextColor(getResources().getColor(R.color.blue));
            } else {
                TextView tv = (TextView) mTabWidget.getChildAt(i);
                tv.setTextColor(getResources().getColor(R.color.black));

            }
        }

    }

    /**
     * 设置页签
     * @param tagName
     * @param tabId
     * @param inentTabActiviy
     */
    public void setIndicator(String tagName, int tabId, Intent inentTabActiviy) {
        TextView localView = new TextView(context);
        localView.setText(tagName);
        localView.setTextColor(getResources().getColor(R.color.black));
        localView.setBackgroundResource(R.drawable.mylist_item);
        localView.setGravity(Gravity.CENTER);
        String mIdStr = String.valueOf(tabId);
        // The tag is the tab index as text so tabChanged can parse it back.
        TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(mIdStr).setIndicator(localView).setContent(inentTabActiviy);
        mTabHost.addTab(localTabSpec);
    }

    /**
     * 设置页面Title
     *
     * @param page_title
     */
    public void setTitile(String page_title) {
        SharedPreferencesHelper sharedPreferences = new SharedPreferencesHelper(this);
        String theme = sharedPreferences.getTheme();
        String themeTitle = "theme_title_" + theme;
        try {
            LinearLayout ll =(LinearLayout) findViewById(R.id.layout_bg);
            ll.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
        }
        if (page_title != null) {
            try {
                TextView textView = (TextView) findViewById(R.id.title);
                textView.setText(page_title);
            } catch (Exception e) {

            }
        }
        try {
            Button button = (Button) findViewById(R.id.back);
            // Without an "anim" extra the back animation type defaults to 2.
            type = getIntent().getIntExtra(ANIM, 2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish comes first so the transition passed to overridePendingTransition
                    // applies to this exit.
                    finish();
                    startAnim(type);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 切换Activity动画
     *
     * @param backFlag 切换类型
     */
    private void startAnim(int backFlag) {
        int[] anims = AnimUtil.startAnim(backFlag);
        overridePendingTransition(anims[0], anims[1]);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The hardware back key behaves like the title bar's back button, with the same
            // animation.
            case KeyEvent.KEYCODE_BACK:
                type = getIntent().getIntExtra(ANIM, 2);
                finish();
                startAnim(type);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 自定义显示
     *
     * @param str 显示内容
     */
    public void showMessage(String str) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.core_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView text = (TextView) v.findViewById(R.id.text);
        // The text is parsed as HTML, so literal "<" or "&" in str must be escaped.
        text.setText(Html.fromHtml(str));
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
