package com.dk.mp.zzE;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dk.mp.RealTabs;
import com.dk.mp.Wait;
import com.dk.mp.framework.R;
import com.dk.mp.main.tab.TabIActivity;
import com.dk.mp.splash.StartAppTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import campus.CampusServer;
import cn.jpush.android.service.PushService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class, RealTabs.Local.class })
public class EShotTest {
	@Test
	public void shots() throws Exception {
		CampusServer server = CampusServer.start();
		try {
			TabIActivity tabs = (TabIActivity) StartAppTest.open(StartAppTest.start());
			tabs.findViewById(R.id.apps).performClick();
			Thread.sleep(1500);
			Wait.until(() -> true);
			shot(tabs, "/tmp/e-apps.png");
			PushService.notify(RuntimeEnvironment.getApplication(), "放假通知", "五一放假三天", "{}");
			PushService.notify(RuntimeEnvironment.getApplication(), "考试安排", "期末考试", "{}");
			tabs.findViewById(R.id.message).performClick();
			Thread.sleep(1500);
			Wait.until(() -> true);
			Thread.sleep(500);
			Wait.until(() -> true);
			shot(tabs, "/tmp/e-msg.png");
		} finally {
			server.stop();
		}
	}

	static void shot(Activity a, String f) throws Exception {
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream o = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, o);
		o.close();
	}
}
