package com.ralderia.app.util;

/**
 * Addresses of the app's web pages.
 */
public class HttpRequestFactory {
	/** The VIP membership page; it already carries a query, so callers append "&name=value". */
	public static String getVipUrl() {
		return "https://wap.reader.example/vip?platform=android";
	}
}
