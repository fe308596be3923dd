package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.dk.mp.framework.R;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

	@Test
	public void showsTheVersionAndTheCopyright() {
		SettingAboutActivity a = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.desc)).getText().toString());
		String copyright = ((TextView) a.findViewById(R.id.version)).getText().toString();
		assertTrue(copyright.contains("Copyright ©" + Calendar.getInstance().get(Calendar.YEAR)));
	}
}
