/*
 * Stores ints, booleans and strings under a section name and a key. Each section maps to a private
 * SharedPreferences file with that name, so "AdConfig" and other sections never share keys.
 */
package com.ralderia.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by section and key; each section is one SharedPreferences file.
 */
public class Preferences {
	private final Context context;

	Preferences(Context context) {
		this.context = context;
	}

	/**
	 * Looks the file up on every call; Android caches SharedPreferences per name, so this does not
	 * reread the disk each time.
	 */
	private SharedPreferences section(String section) {
		return context.getSharedPreferences(section, Context.MODE_PRIVATE);
	}

	public int getInt(String section, String key, int def) {
		return section(section).getInt(key, def);
	}

	public void putInt(String section, String key, int value) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after sees the new value.
		section(section).edit().putInt(key, value).apply();
	}

	public boolean getBoolean(String section, String key, boolean def) {
		return section(section).getBoolean(key, def);
	}

	public void putBoolean(String section, String key, boolean value) {
		section(section).edit().putBoolean(key, value).apply();
	}

	public String getString(String section, String key, String def) {
		return section(section).getString(key, def);
	}

	public void putString(String section, String key, String value) {
		section(section).edit().putString(key, value).apply();
	}
}
