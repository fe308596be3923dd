/*
 * Guards a locked entry behind the gesture pattern drawn on a LocusPassWordView, with the reset
 * and lost-password controls hidden. A correct pattern launches what AppUtil.checkApp deferred,
 * using the url, title and id extras it set.
 */
package com.dk.mp.core.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dk.mp.core.R;
import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.locus.LocusPassWordView;

/**
 * 手势密码验证
 *
 */
public class CheckAppActivity extends MyActivity {

	private LocusPassWordView lpwv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_applock_check);

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);

		findViewById(R.id.reSetPassword).setVisibility(View.GONE);
		findViewById(R.id.lostPassword).setVisibility(View.GONE);
		
		// 监听验证是否正确
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {

			@Override
			public void onComplete(String mPassword) {
				// On a match, the url extra takes precedence over id, as in checkApp, and the
				// screen then finishes so Back does not return to the lock. A wrong pattern shows
				// lock_error and clears the drawing for another try.
				if (lpwv.verifyPassword(mPassword)) {
					if(StringUtils.isNotEmpty(getIntent().getStringExtra("url"))){
						startUrlActivity(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
					}else{
						AppUtil appUtil = new AppUtil(CheckAppActivity.this);
						appUtil.startActivity(getIntent().getStringExtra("id"));
					}
					finish();
				} else {
					showMessage(R.string.lock_error);
					lpwv.clearPassword();
				}
			}
		});
	}
	public void startUrlActivity(String url,String title){
		Intent intent = new Intent(this, HttpWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
