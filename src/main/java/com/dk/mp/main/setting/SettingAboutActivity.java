package com.dk.mp.main.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.framework.R;

public class SettingAboutActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp_setting_about);
		setTitle(getResources().getString(R.string.setting_about));
		TextView desc = (TextView)findViewById(R.id.desc);
		TextView version = (TextView)findViewById(R.id.version);
		
		String num = DeviceUtil.getVersionName(this);
		desc.append(num);
		version.setText(getResources().getString(R.string.about_copyright)+"\n"+"Copyright ©"+TimeUtils.getNowyear()+" All Rights Reserved ");
		// decodeFile returns null when the file is missing or cannot be decoded, which leaves the
		// ImageView empty.
		Bitmap bitmap = BitmapFactory.decodeFile(CoreConstants.APKIMAGE);
		ImageView download = (ImageView)findViewById(R.id.download);
		download.setImageBitmap(bitmap);
	}
	
}
