/*
 * Gates the app-lock settings behind the stored gesture pattern. onStart sends the user to
 * SetPasswordActivity when no pattern is stored. Otherwise a correct drawing opens
 * SettingAppLockActivity and a wrong one clears the grid. The lost-password dialog opens
 * SetPasswordActivity with the "lost" extra, but only when the typed text matches the second
 * element of the saved user record. Each of these paths calls finish, so this screen is not left
 * on the back stack.
 */
package com.dk.mp.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.InputDialog;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.view.locus.LocusPassWordView;
import com.dk.mp.framework.R;

/**
 * 需要进行密码验证时启动此类
 */
public class CheckPasswordActivity extends MyActivity {
	private LocusPassWordView lpwv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_applock_check);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// verifyPassword compares the drawn pattern with the stored one; on failure the
				// grid is cleared for another try.
				if (lpwv.verifyPassword(mPassword)) {
					Intent intent = new Intent(CheckPasswordActivity.this, SettingAppLockActivity.class);
					startActivity(intent);
					finish();
				} else {
					showMessage(R.string.lock_error);
					lpwv.clearPassword();
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		TextView toastTv = (TextView) findViewById(R.id.login_toast);
		// Runs on every start, so a pattern cleared by SetPasswordActivity is noticed the next
		// time this screen is shown.
		if (lpwv.isPasswordEmpty()) {
			Intent intent = new Intent(this, SetPasswordActivity.class);
			startActivity(intent);
			finish();
		} else {
			toastTv.setText(R.string.lock_input);
			lpwv.setVisibility(View.VISIBLE);
		}
		
		View reSetPassword = findViewById(R.id.reSetPassword);
		reSetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CheckPasswordActivity.this, SetPasswordActivity.class);
				startActivity(intent);
				finish();
			}
		});
		View lostPassword = findViewById(R.id.lostPassword);
		lostPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final InputDialog i = new InputDialog(CheckPasswordActivity.this);
				i.show(getString(R.string.lock_lost_pass), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CoreSharedPreferencesHelper helper = new CoreSharedPreferencesHelper(CheckPasswordActivity.this);
						String[] user = helper.getUser();
						// A null user record or a mismatch keeps the dialog open and shows
						// lock_lost_error.
						if(user != null && user[1].equals(i.getText())){
							i.cancel();
							Intent intent = new Intent(CheckPasswordActivity.this, SetPasswordActivity.class);
							intent.putExtra("lost", "true");
							startActivity(intent);
							finish();
						}else{
							showMessage(R.string.lock_lost_error);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
