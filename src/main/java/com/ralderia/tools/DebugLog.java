package com.ralderia.tools;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class DebugLog {
	public static void log(String msg) {
		Log.d("DebugLog", msg);
	}
}
