/*
 * Helpers for code that hands work to background threads and posts the results to the main looper.
 * until polls a condition while draining the looper, and workers waits for the threads that a step
 * starts.
 */
package com.dk.mp;

import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: lets the app's worker threads run and delivers their messages to the main looper. */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper until the condition holds, or fails after the time limit. */
	public static void until(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			// The condition is checked after each idle, so a message already queued is counted
			// before the time limit is tested.
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 10000);
	}

	/** Runs the step and joins the plain threads it starts, leaving their messages to the main looper undelivered. */
	public static void workers(Runnable step) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		step.run();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only new threads with default names, as unnamed new Thread instances get, are
			// joined, and each join waits at most ten seconds.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
	}
}
