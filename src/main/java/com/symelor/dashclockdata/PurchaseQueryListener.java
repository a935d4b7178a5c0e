package com.symelor.dashclockdata;

import com.symelor.dashclockdata.billing.BillingResult;
import com.symelor.dashclockdata.billing.ResultCallback;

/**
 * Called when billing setup has finished; on success the inventory is queried.
 */

class PurchaseQueryListener implements ResultCallback {

	final MainActivity activity;

	PurchaseQueryListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onSetupFinished(BillingResult billingresult) {
		// The inventory is queried only if setup succeeded and licenseChecker still exists.
		// Otherwise nothing happens.
		if (!billingresult.isSuccess() || activity.licenseChecker == null) {
			return;
		} else {
			activity.licenseChecker.queryInventory(activity.licenseListener);
			return;
		}
	}
}
