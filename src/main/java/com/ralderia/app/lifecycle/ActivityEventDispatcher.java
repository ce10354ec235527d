/*
 * Holds two duplicate-free listener lists, one for lifecycle callbacks and one for key, menu,
 * result and configuration callbacks. Each dispatch method calls a snapshot of its list in
 * registration order, so a listener can register or unregister during a callback without affecting
 * the current pass. Dispatch differs by method: onKeyDown stops at the first listener that returns
 * true, onPrepareOptionsMenu calls every listener and combines their results, and the rest just
 * call each listener.
 */
package com.ralderia.app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Hands an activity's lifecycle and key events to the registered listeners. A key is consumed when
 * a listener returns true.
 */
public class ActivityEventDispatcher {
	private final ArrayList<ActivityLifecycleListener> lifecycleListeners = new ArrayList<ActivityLifecycleListener>();
	private final ArrayList<KeyEventListener> keyListeners = new ArrayList<KeyEventListener>();

	public void registerLifecycleListener(ActivityLifecycleListener listener) {
		if (!lifecycleListeners.contains(listener)) {
			lifecycleListeners.add(listener);
		}
	}

	public void unregisterLifecycleListener(ActivityLifecycleListener listener) {
		lifecycleListeners.remove(listener);
	}

	public void registerKeyEventListener(KeyEventListener listener) {
		if (!keyListeners.contains(listener)) {
			keyListeners.add(listener);
		}
	}

	public void unregisterKeyEventListener(KeyEventListener listener) {
		keyListeners.remove(listener);
	}

	/**
	 * Copies are taken per dispatch so callbacks may change the lists safely.
	 */
	private ArrayList<ActivityLifecycleListener> lifecycle() {
		return new ArrayList<ActivityLifecycleListener>(lifecycleListeners);
	}

	private ArrayList<KeyEventListener> keys() {
		return new ArrayList<KeyEventListener>(keyListeners);
	}

	public void onCreate(Activity act, Bundle bundle) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityCreated(act, bundle);
		}
	}

	public void onStart(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityStarted(act);
		}
	}

	public void onRestart(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityRestarted(act);
		}
	}

	public void onResume(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityResumed(act);
		}
	}

	public void onPause(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityPaused(act);
		}
	}

	public void onStop(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityStopped(act);
		}
	}

	public void onDestroy(Activity act) {
		for (ActivityLifecycleListener listener : lifecycle()) {
			listener.onActivityDestroyed(act);
		}
	}

	public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
		for (KeyEventListener listener : keys()) {
			// The first listener that returns true consumes the key, and listeners registered
			// after it never see the event.
			if (listener.onKeyDown(act, keyCode, event)) {
				return true;
			}
		}
		// False tells the caller no listener consumed the key.
		return false;
	}

	public boolean onPrepareOptionsMenu(Activity act) {
		boolean handled = false;
		for (KeyEventListener listener : keys()) {
			// The |= operator is not short-circuit, so every listener runs. Example: results
			// false, true, false call all three and return true.
			handled |= listener.onPrepareOptionsMenu(act);
		}
		return handled;
	}

	public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
		for (KeyEventListener listener : keys()) {
			// Every key listener receives the result; no return value stops the loop.
			listener.onActivityResult(act, requestCode, resultCode, data);
		}
	}

	public void onUserInteraction(Activity act) {
		for (KeyEventListener listener : keys()) {
			listener.onUserInteraction(act);
		}
	}

	public void onConfigurationChanged(Activity act, Configuration config) {
		for (KeyEventListener listener : keys()) {
			listener.onConfigurationChanged(act, config);
		}
	}
}
