/*
 * Keeps a duplicate-free list of settings listeners and calls each one whenever Settings stores a
 * value.
 */
package com.ralderia.app;

import com.ralderia.app.listener.SettingsChangeListener;

import java.util.ArrayList;

/**
 * Tells its listeners that a setting changed.
 */
public class SettingsNotifier {
	private final ArrayList<SettingsChangeListener> listeners = new ArrayList<SettingsChangeListener>();

	public void register(SettingsChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(SettingsChangeListener listener) {
		listeners.remove(listener);
	}

	void notifyChanged(boolean owner) {
		// Iterates a copy so a listener can unregister itself during the callback.
		for (SettingsChangeListener listener : new ArrayList<SettingsChangeListener>(listeners)) {
			listener.onSettingChanged(owner);
		}
	}
}
