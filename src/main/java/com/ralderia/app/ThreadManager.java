package com.ralderia.app;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's threads: the main thread's handler.
 */
public class ThreadManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Handler getMainHandler() {
		return mainHandler;
	}
}
