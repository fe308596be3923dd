/*
 * Guards a locked app with a pattern lock. The view checks the drawn pattern, and on a match the
 * screen opens the target given in its extras, then finishes. A non-empty "url" extra opens
 * HttpWebActivity with that url and the "title" extra. Otherwise "nameClass" names an activity
 * class in this app's package to start.
 */
package com.dk.mp.main.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.locus.LocusPassWordView;
import com.dk.mp.framework.R;

public class CheckAppActivity extends MyActivity {
	private LocusPassWordView lpwv;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_applock_check);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		// The reset and lost-password links are hidden, leaving only the check.
		findViewById(R.id.reSetPassword).setVisibility(View.GONE);
		findViewById(R.id.lostPassword).setVisibility(View.GONE);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				if (lpwv.verifyPassword(mPassword)) {
					if(StringUtils.isNotEmpty(getIntent().getStringExtra("url"))){
						startUrlActivity(getIntent().getStringExtra("url"),getIntent().getStringExtra("title"));
					}else{
						startActivity(getIntent().getStringExtra("nameClass"));
					}
					// The screen finishes after launching, so Back from the target skips the lock
					// screen.
					finish();
				} else {
					showMessage(R.string.lock_error);
					// After a wrong pattern the drawing is cleared so the user can try again.
					lpwv.clearPassword();
				}
			}
		});

	}

	/**
	 * Exceptions, such as no activity of that name, are printed, and the lock screen still
	 * finishes.
	 */
	public void startActivity(String nameClass) {
		try{  
			Intent intent = new Intent();  
			intent.setClassName(this, nameClass);
			startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void startUrlActivity(String url,String title){
		Intent intent = new Intent(this, HttpWebActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
