package com.dk.mp.core.view;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchTest {
	@Test
	public void tabs() {
		campus.CampusServer s = null;
		try { s = campus.CampusServer.start(); } catch (Exception e) { }
		com.dk.mp.main.setting.SettingApkTabActivity a = Robolectric.buildActivity(com.dk.mp.main.setting.SettingApkTabActivity.class).setup().get();
		ViewPager p = (ViewPager) a.findViewById(com.dk.mp.core.R.id.pager);
		LinearLayout items = (LinearLayout) a.findViewById(com.dk.mp.core.R.id.items);
		System.out.println("TABS pages=" + p.getAdapter().getCount() + " children=" + p.getChildCount() + " tabs=" + items.getChildCount() + " child0=" + a.getLocalActivityManager().getActivity("tab0") + " w=" + items.getChildAt(0).getWidth());
		items.getChildAt(2).performClick();
		System.out.println("TABS current=" + p.getCurrentItem() + " color=" + Integer.toHexString(((TextView) items.getChildAt(2)).getCurrentTextColor()));
		s.stop();
	}
}
