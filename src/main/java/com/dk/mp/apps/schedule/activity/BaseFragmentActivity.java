/*
 * Base activity that caches the screen size in pixels when it is created and fills the title text
 * view on request. After a back press, and again on destroy, it asks the runtime for garbage
 * collection and finalization.
 */
package com.dk.mp.apps.schedule.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.core.util.StringUtils;

public abstract class BaseFragmentActivity extends FragmentActivity {
    public int mDisplayWidth;
    public int mDisplayHeight;

    /**
     * Width and height come from the resources' display metrics, so subclasses can read them once
     * super.onCreate has run.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        mDisplayHeight = dm.heightPixels;
        mDisplayWidth = dm.widthPixels;
    }

    public void onAttach(Activity activity) {

    }

    /**
     * Looks up the view with id title on every call; a string that StringUtils.isNotEmpty rejects
     * leaves the current text.
     */
    public void setTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.title);
        if (StringUtils.isNotEmpty(title))
            tv.setText(title);
    }

    public void onBackPressed() {
        super.onBackPressed();
        System.gc();
        System.runFinalization();
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }
}
