package com.ralderia.tools;

import android.Manifest;

/**
 * Permission groups the app asks for; each is declared in the manifest.
 */
public class PermissionConstants {
	/** What the ad SDK needs. */
	public static final String[] AD_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
}
