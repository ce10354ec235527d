// Stand-in for the result type of the runtime-permission library the app was built with (an
// obfuscated build; only the fields the app reads).
package com.b.a;

/**
 * Stand-in for the permission library's answer type, which can't be had as called: the answer
 * for one requested permission.
 */
public class a {
	/** The permission. */
	public final String a;
	/** Granted. */
	public final boolean b;
	/** Denied, but the app may ask again (the user did not choose "don't ask again"). */
	public final boolean c;

	public a(String permission, boolean granted, boolean mayAskAgain) {
		a = permission;
		b = granted;
		c = mayAskAgain;
	}
}
