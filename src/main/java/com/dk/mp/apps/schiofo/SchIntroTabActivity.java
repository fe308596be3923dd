/*
 * Hosts the school-information screens as three tabs at positions 0 to 2: the introduction, the
 * history and the departments, each given by its activity intent. A button in the title bar opens
 * the picture gallery. The page listener keeps the tab selection in step with swipes and shows
 * that button only on the history tab.
 */
package com.dk.mp.apps.schiofo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.dk.mp.core.view.tabhost.AnimTabActivity;
import com.dk.mp.framework.R;

/**
 * 学校信息
 */
public class SchIntroTabActivity extends AnimTabActivity {
	private ImageButton right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.schinfo);
		right = (ImageButton)findViewById(R.id.right);
		right.setImageResource(R.drawable.app_intro_gallery);
		right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SchIntroGalleryActivity.class);
				startActivity(intent);
			}
		});
		init();
		// Set after the tabs are added, so swipes between those pages update both the tab and the
		// button.
		pager.setOnPageChangeListener(new MyChangeListener());
	}
	
	private void init(){
		setIndicator(getResources().getString(R.string.schinfo_desc), 0, new Intent(this, SchIntroDescActivity.class));
		setIndicator(getResources().getString(R.string.schinfo_history), 1, new Intent(this, SchIntroHistoryActivity.class));
		setIndicator(getResources().getString(R.string.schinfo_depart), 2, new Intent(this, SchIntroCollegeActivity.class));
		initTabWidth();
	}
	
	public class MyChangeListener implements ViewPager.OnPageChangeListener { 

        @Override
        public void onPageScrollStateChanged(int arg0) {
        	
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        	
        }

        @Override
        public void onPageSelected(int index) {
        	// Moves the tab selection to the swiped page through the base class.
        	changeTab(index);
        	// The gallery shows the history pictures, so its button shows on the history tab.
        	if(index == 1){
        		right.setVisibility(View.VISIBLE);
        	}else{
        		right.setVisibility(View.GONE);
        	}
        } 
    }
}
