package com.ralderia.app.listener;

/**
 * Told when a setting changes.
 */
public interface SettingsChangeListener {
	void onSettingChanged(boolean owner);
}
