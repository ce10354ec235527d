package com.ralderia.app;

/**
 * The launch-ad settings, kept in preferences section "AdConfig". The ad-configuration service, which
 * is not part of this app, writes them under the keys below; the app only writes the show date.
 */
public class AdConfig {
	public static final String SECTION = "AdConfig";
	public static final String ENABLED = "enabled";
	/** "100" the app's own image ad, "201" no ad this time, "301" the ad SDK. */
	public static final String TYPE = "type";
	public static final String FALLBACK_TYPE = "fallbackType";
	public static final String IMAGE_URL = "imageUrl";
	public static final String TARGET_URL = "targetUrl";
	/** "0" an in-app web view, "1" a shop app, "2" the browser. */
	public static final String JUMP_TYPE = "jumpType";
	/** The shop app: "taobao", "jd" or "tmall". */
	public static final String JUMP_PACKAGE = "jumpPackage";
	/** The day (yyyy-MM-dd) the ad was last shown, "" for none. */
	public static final String SHOW_DATE = "showDate";
	private final Preferences preferences;

	AdConfig(Preferences preferences) {
		this.preferences = preferences;
	}

	private String get(String key) {
		return preferences.getString(SECTION, key, "");
	}

	public boolean isEnabled() {
		return preferences.getBoolean(SECTION, ENABLED, false);
	}

	public String getAdType() {
		return get(TYPE);
	}

	public String getFallbackAdType() {
		return get(FALLBACK_TYPE);
	}

	public String getImageUrl() {
		return get(IMAGE_URL);
	}

	public String getTargetUrl() {
		return get(TARGET_URL);
	}

	public String getJumpType() {
		return get(JUMP_TYPE);
	}

	public String getJumpPackage() {
		return get(JUMP_PACKAGE);
	}

	public String getShowDate() {
		return get(SHOW_DATE);
	}

	public void setShowDate(String date) {
		preferences.putString(SECTION, SHOW_DATE, date);
	}
}
