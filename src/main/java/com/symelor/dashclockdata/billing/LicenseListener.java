package com.symelor.dashclockdata.billing;

/**
 * Told the owned purchases once they have been read.
 */
public interface LicenseListener {
	void onInventoryLoaded(BillingResult result, Inventory inventory);
}
