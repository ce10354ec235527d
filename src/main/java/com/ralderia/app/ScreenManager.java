package com.ralderia.app;

import android.app.Activity;
import android.os.Handler;
import android.view.WindowManager;

/**
 * Keeps the screen on: the keep-screen-on flag on an activity's window and the timeout (seconds,
 * -1 never) after which the flag is cleared again. Both are stored in Settings.
 */
public class ScreenManager {
	private final Settings settings;
	private final Handler handler;
	private Runnable timeoutTask;

	ScreenManager(Settings settings, Handler handler) {
		this.settings = settings;
		this.handler = handler;
	}

	public void setScreenTimeout(int sec) {
		settings.setScreenTimeout(sec);
	}

	public void setKeepScreenOn(boolean on, Activity act) {
		settings.setKeepScreenOn(on);
		if (on) {
			applyScreenTimeout(act);
		} else {
			cancelTimeout();
			act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** Sets the flag while keep-screen-on is stored, and clears it after the stored timeout. */
	public void applyScreenTimeout(final Activity act) {
		cancelTimeout();
		if (!settings.isKeepScreenOn()) {
			return;
		}
		act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int sec = settings.getScreenTimeout();
		if (sec != -1) {
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			};
			handler.postDelayed(timeoutTask, sec * 1000L);
		}
	}

	private void cancelTimeout() {
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
	}
}
