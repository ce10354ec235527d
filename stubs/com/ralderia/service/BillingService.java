package com.ralderia.service;

import android.content.Context;

/**
 * Stand-in for the store's billing service, which is not part of this app: nothing is owned until
 * recordPurchase is called (only a test does that). Purchases are kept on the device, as the
 * store's own record would be.
 */
public class BillingService {
	private static final String FILE = "billing";

	public static boolean isPurchased(Context context, String sku) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(sku, false);
	}

	public static void recordPurchase(Context context, String sku) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(sku, true).apply();
	}
}
