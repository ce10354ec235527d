package com.ralderia.iab;

/**
 * The products sold in the app, by their store id.
 */
public enum AppSku {
	FOXIT_SUBSCRIBE_ALL("subscribe_all");

	public final String id;

	AppSku(String id) {
		this.id = id;
	}
}
