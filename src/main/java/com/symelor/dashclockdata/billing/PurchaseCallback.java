package com.symelor.dashclockdata.billing;

/**
 * Told how a purchase ended; the purchase is null unless it succeeded.
 */
public interface PurchaseCallback {
	void onPurchaseFinished(BillingResult result, AuthToken purchase);
}
