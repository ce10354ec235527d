/*
 * Writes messages to the Android log at info level.
 */
package com.ralderia.app.util;

import android.util.Log;

/**
 * Information log.
 */
public class LogUtil {
	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}
}
