package com.ralderia.config;

import android.os.Build;

/**
 * What this build and device offer.
 */
public class DeviceConfig {
	/** Connected PDF (CPDF) features are in this build. */
	public static boolean cpdfEnabled = true;
	/** This build has the CPDF first-launch guide. */
	public static boolean isCpdf = true;
	/** This build is sold through the Amazon store. */
	public static boolean isAmazon = false;
	public static int sdkVersion = Build.VERSION.SDK_INT;
}
