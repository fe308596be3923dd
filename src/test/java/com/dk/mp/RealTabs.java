/*
 * Four Robolectric shadow classes. Three are empty and only displace the built-in shadows. The
 * fourth replaces LocalActivityManager's start, lookup and clear calls with a map of activity
 * controllers keyed by tab id, and it remembers the last screen shown.
 */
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

	/**
	 * Declaring an empty shadow for the class takes the place of Robolectric's own. No methods are
	 * intercepted, so the real code runs.
	 */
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
		/**
		 * The real manager, read only to get its parent activity.
		 */
		@RealObject
		private LocalActivityManager real;
		/**
		 * A linked map keeps start order, with one controller per tab id.
		 */
		private final Map<String, ActivityController<? extends Activity>> started =
				new LinkedHashMap<String, ActivityController<? extends Activity>>();
		private Activity current;

		/** Starts the screen once; as on a device, an intent with FLAG_ACTIVITY_CLEAR_TOP starts it anew. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> c = started.get(id);
			// Without the flag, a tab that was already started is only brought back. With it, the
			// old instance is paused, stopped and destroyed before a new one is built.
			if (c != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				c.pause().stop().destroy();
				c = null;
			}
			if (c == null) {
				c = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				// The parent is read from the manager's mParent field and set before create, so it
				// is already in place during onCreate.
				shadowOf(c.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				c.create().start().postCreate(null).resume();
				started.put(id, c);
			}
			current = c.get();
			// The real method also returns a Window; this returns the started screen's own window.
			return current.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> c = started.get(id);
			return c == null ? null : c.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected void removeAllActivities() {
			// Forgets the controllers without destroying their activities.
			started.clear();
			current = null;
		}
	}
}
