package com.dk.mp;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

/** Test helper: lets an ActivityGroup start its tab pages (LocalActivityManager) under Robolectric on SDK 35. */
public final class TabPages {
	private TabPages() {
	}

	/**
	 * SDK 35 asks the package manager for the SDK sandbox while it launches an activity inside a group, which
	 * Robolectric does not support; with the sandbox-context flag off the launch goes the plain way.
	 */
	public static void allow() throws Exception {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		f.set(null, flags);
	}
}
