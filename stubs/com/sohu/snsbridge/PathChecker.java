// Stand-in for the string checks of a third-party library the app was built with (only the
// members the app calls).
package com.sohu.snsbridge;

/**
 * Stand-in for a third-party helper that can't be had: empty-string checks.
 */
public class PathChecker {
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}
}
