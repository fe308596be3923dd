package com.dk.mp.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.widget.TextView;

import com.dk.mp.core.util.CoreConstants;
import com.dk.mp.framework.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app runs in StartAppTest
public class SettingAboutActivityTest {

	@Test
	public void showsTheVersionAndTheCopyrightOnceTheAppsFolderHoldsFiles() throws Exception {
		// Creates the folder holding APKIMAGE, then a file in it, before the screen opens.
		new File(CoreConstants.APKIMAGE).getParentFile().mkdirs();
		new File(CoreConstants.APKIMAGE).createNewFile();
		SettingAboutActivity a = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.desc)).getText().toString());
		String copyright = ((TextView) a.findViewById(R.id.version)).getText().toString();
		// The year is read at run time, so the check holds in any year.
		assertTrue(copyright.contains("Copyright ©" + Calendar.getInstance().get(Calendar.YEAR)));
	}
}
