/*
 * Static UI helpers: a null-or-empty text test, a double-click guard whose one timestamp is shared
 * by all callers, a connectivity check, and showing or hiding the soft keyboard for a view.
 */
package com.ralderia.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small checks around clicks, text, the network and the soft keyboard.
 */
public class ClickUtil {
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * Starts one interval in the past, so the very first click is never fast, even when
	 * elapsedRealtime is near zero.
	 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/** True when this click follows the previous one within half a second. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// For example, clicks at 1000 and 1300 ms give 300 < 500, so the second is fast. The time
		// is updated either way, so steady taps 400 ms apart all count as fast.
		boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No manager, no active network or an unconnected network all give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(View view) {
		// Focus is requested first so the keyboard has a target view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
