/*
 * Reads and writes the user's settings in the private "settings" file, one key per option with a
 * fixed default. Each setter applies the value and only then calls the SettingsNotifier. Because
 * apply updates memory at once, a listener that reads Settings inside its callback already sees
 * the new value. ScreenManager reads keepScreenOn and screenTimeout from here, and App reads
 * tracking at start.
 */
package com.ralderia.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in one SharedPreferences file. Each setter stores the value and then
 * tells the SettingsNotifier. Screen timeouts are in seconds, -1 meaning never; collect types are
 * 1 off, 2 Wi-Fi, 3 Wi-Fi and mobile.
 */
public class Settings {
	private final SharedPreferences prefs;
	private final SettingsNotifier notifier;

	Settings(Context context, SettingsNotifier notifier) {
		// All keys below live in this one file, separate from the section files Preferences opens.
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		this.notifier = notifier;
	}

	/**
	 * Always passes true, and listeners learn only that some setting changed, not which one, so
	 * they must reread what they care about.
	 */
	private void changed() {
		notifier.notifyChanged(true);
	}

	public boolean isPagesEnabled() {
		return prefs.getBoolean("pagesEnabled", false);
	}

	public void setPagesEnabled(boolean value) {
		prefs.edit().putBoolean("pagesEnabled", value).apply();
		changed();
	}

	public boolean isVoiceEnabled() {
		return prefs.getBoolean("voiceEnabled", false);
	}

	public void setVoiceEnabled(boolean value) {
		prefs.edit().putBoolean("voiceEnabled", value).apply();
		changed();
	}

	public boolean isAutoSave() {
		// Defaults to on: a user who never touched the option has auto save.
		return prefs.getBoolean("autoSave", true);
	}

	public void setAutoSave(boolean value) {
		prefs.edit().putBoolean("autoSave", value).apply();
		changed();
	}

	/**
	 * The options from isLastPosition through isHighlightForm default to true, false, true, true,
	 * false, false and true, so each getter's second argument is the value a fresh install sees.
	 */
	public boolean isLastPosition() {
		return prefs.getBoolean("lastPosition", true);
	}

	public void setLastPosition(boolean value) {
		prefs.edit().putBoolean("lastPosition", value).apply();
		changed();
	}

	public boolean isRestoreLastDoc() {
		return prefs.getBoolean("restoreLastDoc", false);
	}

	public void setRestoreLastDoc(boolean value) {
		prefs.edit().putBoolean("restoreLastDoc", value).apply();
		changed();
	}

	public boolean isHighlightLinks() {
		return prefs.getBoolean("highlightLinks", true);
	}

	public void setHighlightLinks(boolean value) {
		prefs.edit().putBoolean("highlightLinks", value).apply();
		changed();
	}

	public boolean isEditToolbar() {
		return prefs.getBoolean("editToolbar", true);
	}

	public void setEditToolbar(boolean value) {
		prefs.edit().putBoolean("editToolbar", value).apply();
		changed();
	}

	public boolean isKeepScale() {
		return prefs.getBoolean("keepScale", false);
	}

	public void setKeepScale(boolean value) {
		prefs.edit().putBoolean("keepScale", value).apply();
		changed();
	}

	public boolean isKeepScreenOn() {
		// Off by default, so ScreenManager.applyScreenTimeout returns early and never adds the
		// window flag until the user turns it on.
		return prefs.getBoolean("keepScreenOn", false);
	}

	public void setKeepScreenOn(boolean value) {
		prefs.edit().putBoolean("keepScreenOn", value).apply();
		changed();
	}

	public boolean isRememberScreen() {
		return prefs.getBoolean("rememberScreen", false);
	}

	public void setRememberScreen(boolean value) {
		prefs.edit().putBoolean("rememberScreen", value).apply();
		changed();
	}

	public boolean isHighlightForm() {
		return prefs.getBoolean("highlightForm", true);
	}

	public void setHighlightForm(boolean value) {
		prefs.edit().putBoolean("highlightForm", value).apply();
		changed();
	}

	public boolean isPageFlipping() {
		return prefs.getBoolean("pageFlipping", false);
	}

	public void setPageFlipping(boolean value) {
		prefs.edit().putBoolean("pageFlipping", value).apply();
		changed();
	}

	public boolean isTracking() {
		// Defaults to true; App calls Statistics.disable only when this returns false, so
		// analytics stay enabled on a fresh install.
		return prefs.getBoolean("tracking", true);
	}

	public void setTracking(boolean value) {
		prefs.edit().putBoolean("tracking", value).apply();
		changed();
	}

	public boolean isConvertToCpdf() {
		return prefs.getBoolean("convertToCpdf", true);
	}

	public void setConvertToCpdf(boolean value) {
		prefs.edit().putBoolean("convertToCpdf", value).apply();
		changed();
	}

	public boolean isPressureSensitivity() {
		return prefs.getBoolean("pressureSensitivity", false);
	}

	public void setPressureSensitivity(boolean value) {
		prefs.edit().putBoolean("pressureSensitivity", value).apply();
		changed();
	}

	public boolean isLoginAuthor() {
		return prefs.getBoolean("loginAuthor", false);
	}

	public void setLoginAuthor(boolean value) {
		prefs.edit().putBoolean("loginAuthor", value).apply();
		changed();
	}

	public boolean isAdSuppressed() {
		return prefs.getBoolean("adSuppressed", false);
	}

	public void setOpenedPermissionSettings(boolean value) {
		prefs.edit().putBoolean("openedPermissionSettings", value).apply();
		changed();
	}

	public void setAdFinished(boolean value) {
		prefs.edit().putBoolean("adFinished", value).apply();
		changed();
	}

	public int getCollectType() {
		// Defaults to 3, Wi-Fi and mobile.
		return prefs.getInt("collectType", 3);
	}

	public void setCollectType(int value) {
		prefs.edit().putInt("collectType", value).apply();
		changed();
	}

	public int getCloudSyncCollection() {
		return prefs.getInt("cloudSyncCollection", 2);
	}

	public void setCloudSyncCollection(int value) {
		prefs.edit().putInt("cloudSyncCollection", value).apply();
		changed();
	}

	public int getVolumeKeyMode() {
		return prefs.getInt("volumeKeyMode", 0);
	}

	public void setVolumeKeyMode(int value) {
		prefs.edit().putInt("volumeKeyMode", value).apply();
		changed();
	}

	public int getPageMode() {
		// The int options use different defaults: pageMode starts at 2, volumeKeyMode at 0.
		return prefs.getInt("pageMode", 2);
	}

	public void setPageMode(int value) {
		prefs.edit().putInt("pageMode", value).apply();
		changed();
	}

	public int getScreenTimeout() {
		// Defaults to -1, never; ScreenManager posts no timeout in that case, so the screen stays
		// on while the flag is set.
		return prefs.getInt("screenTimeout", -1);
	}

	public void setScreenTimeout(int value) {
		// Stored in seconds; ScreenManager multiplies by 1000 as a long, so a large value cannot
		// overflow the delay.
		prefs.edit().putInt("screenTimeout", value).apply();
		changed();
	}

	public int getCloudSyncSize() {
		return prefs.getInt("cloudSyncSize", 50);
	}

	public void setCloudSyncSize(int value) {
		prefs.edit().putInt("cloudSyncSize", value).apply();
		changed();
	}

	public int getDefaultPermission() {
		return prefs.getInt("defaultPermission", 0);
	}

	public void setDefaultPermission(int value) {
		prefs.edit().putInt("defaultPermission", value).apply();
		changed();
	}

	public String getAnnotAuthor() {
		// Defaults to the empty string, not null, so callers can compare it without a null check;
		// rmsUser does the same.
		return prefs.getString("annotAuthor", "");
	}

	public void setAnnotAuthor(String value) {
		prefs.edit().putString("annotAuthor", value).apply();
		changed();
	}

	public String getRmsUser() {
		return prefs.getString("rmsUser", "");
	}

	public void setRmsUser(String value) {
		prefs.edit().putString("rmsUser", value).apply();
		changed();
	}
}
