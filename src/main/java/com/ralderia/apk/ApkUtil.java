package com.ralderia.apk;

import com.ralderia.app.AppContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Rules of the app package's launch ad.
 */
public class ApkUtil {
	/** False when the ad was already shown today, by the stored show date (written in the same pattern). */
	public static boolean canShowAd() {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
		return !today.equals(AppContext.getInstance().getAdConfig().getShowDate());
	}
}
