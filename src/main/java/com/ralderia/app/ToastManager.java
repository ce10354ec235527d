/*
 * Shows Android toasts on the application context, from text or a string resource.
 */
package com.ralderia.app;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages.
 */
public class ToastManager {
	private final Context context;

	ToastManager(Context context) {
		this.context = context;
	}

	public void show(int resId, int duration) {
		show(context.getString(resId), duration);
	}

	public void show(String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
