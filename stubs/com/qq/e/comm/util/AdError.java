// Stand-in for the splash-ad SDK's error, which can't be had.
package com.qq.e.comm.util;

/**
 * Stand-in for the splash-ad SDK's error: why no ad was shown.
 */
public class AdError {
	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
