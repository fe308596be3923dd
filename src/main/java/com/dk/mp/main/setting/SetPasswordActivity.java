/*
 * Creates or changes the gesture pattern. When a pattern is stored, the first drawing must match
 * it while needverify is true. After that, the next drawing is held in password, and tvSave writes
 * it through resetPassWord and then opens CheckPasswordActivity. Arriving with the "lost" extra
 * clears the stored pattern first, and whenever isPasswordEmpty reports no pattern, the check is
 * skipped.
 */
package com.dk.mp.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.view.locus.LocusPassWordView;
import com.dk.mp.framework.R;

/**
 * 设置或者更改手势密码
 */
public class SetPasswordActivity extends MyActivity {
	private LocusPassWordView lpwv;
	private String password;
	private boolean needverify = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_applock_reset);
		
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		if (getIntent().getStringExtra("lost")!=null) {
			lpwv.clearPassword();
			lpwv.resetPassWord("");
		}
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// Every drawing is recorded, including the verifying one. After a successful
				// check, password still holds the old pattern, so pressing save at once stores it
				// again. A failed check resets password to empty, so save then shows lock_empty.
				password = mPassword;
				if (needverify) {
					if (lpwv.verifyPassword(mPassword)) {
						showMessage(R.string.lock_reset_ready);
						lpwv.clearPassword();
						needverify = false;
					} else {
						showMessage(R.string.lock_error);
						lpwv.clearPassword();
						password = "";
					}
				}
			}
		});
		
		Button.OnClickListener mOnClickListener = new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tvSave) {
					if (StringUtils.isNotEmpty(password)) {
						lpwv.resetPassWord(password);
						lpwv.clearPassword();
						showMessage(R.string.lock_reset_success);
						startActivity(new Intent(SetPasswordActivity.this, CheckPasswordActivity.class));
						finish();
					} else {
						lpwv.clearPassword();
						showMessage(R.string.lock_empty);
					}
				} else if (v.getId() == R.id.tvReset) {
					lpwv.clearPassword();
				}
			}
		};
		
		Button buttonSave = (Button) findViewById(R.id.tvSave);
		buttonSave.setOnClickListener(mOnClickListener);
		Button tvReset = (Button) findViewById(R.id.tvReset);
		tvReset.setOnClickListener(mOnClickListener);
		
		
		// Checked after the listeners are set and after the lost-path clearing above.
		if (lpwv.isPasswordEmpty()) {
			needverify = false;
			showMessage(R.string.lock_input);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
