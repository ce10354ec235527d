package com.ralderia.app.common;

/**
 * Preference sections shared by the app's modules.
 */
public class PrefKeys {
	/** The app's own state: guide, rate prompt and splash flags. */
	public static final String APP_PREFS = "AppPrefs";
}
