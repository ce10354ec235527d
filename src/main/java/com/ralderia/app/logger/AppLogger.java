package com.ralderia.app.logger;

import android.util.Log;

/**
 * Debug log of the app's modules.
 */
public class AppLogger {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
