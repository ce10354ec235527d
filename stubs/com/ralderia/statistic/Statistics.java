package com.ralderia.statistic;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this app: while statistics are
 * enabled, events go to the log.
 */
public class Statistics {
	private static final Statistics instance = new Statistics();
	private static boolean enabled = true;

	public static Statistics getInstance() {
		return instance;
	}

	public static void enable() {
		enabled = true;
	}

	public static void disable() {
		enabled = false;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public void logEvent(Context context, String event) {
		if (enabled) {
			Log.i("Statistics", event);
		}
	}
}
