package com.ralderia.iab;

import com.ralderia.app.AppContext;
import com.ralderia.service.BillingService;

/**
 * Asks the billing service whether a product is owned.
 */
public class SkuChecker {
	public static boolean isPurchased(AppSku sku) {
		return BillingService.isPurchased(AppContext.getInstance().getContext(), sku.id);
	}
}
