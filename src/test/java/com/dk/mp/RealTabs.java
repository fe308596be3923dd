package com.dk.mp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper, for @Config(shadows = { RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Tabs.class,
 * RealTabs.Local.class }; an ActivityGroup needs only Local): lets tab screens start their tabs' screens under
 * Robolectric, as on a device.
 * Robolectric's own shadows of TabHost and TabActivity keep the tabs in a list and start no content; the empty
 * shadows here take their place, so the real classes run. LocalActivityManager's device path (ActivityThread)
 * does not run under Robolectric on SDK 35 (it asks for the SDK sandbox): Local starts each embedded screen with Robolectric instead, with its parent set.
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class Local {
		@RealObject
		private LocalActivityManager real;
		private final Map<String, Activity> started = new LinkedHashMap<String, Activity>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				ActivityController<? extends Activity> c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				current = c.create().start().postCreate(null).resume().get();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected void removeAllActivities() {
			started.clear();
			current = null;
		}
	}
}
