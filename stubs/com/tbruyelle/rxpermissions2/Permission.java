// Stand-in for the result type of the RxPermissions library (only the fields the app reads).
package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for the permission library's answer type, which the package registries don't serve:
 * the answer for one requested permission.
 */
public class Permission {
	public final boolean granted;
	/** Denied, but the app may ask again (the user did not choose "don't ask again"). */
	public final boolean shouldShowRequestPermissionRationale;

	public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
		this.granted = granted;
		this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
	}
}
