/*
 * Decides from the loaded billing inventory whether the app runs ad-free and records the answer on
 * the activity and in its preferences.
 */
package com.symelor.dashclockdata;

import com.symelor.dashclockdata.billing.AuthToken;
import com.symelor.dashclockdata.billing.BillingResult;
import com.symelor.dashclockdata.billing.Inventory;
import com.symelor.dashclockdata.billing.LicenseListener;

/**
 * Called when payment inventory has been loaded.
 */
class InventoryResultListener implements LicenseListener {

	final MainActivity activity;

	InventoryResultListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onInventoryLoaded(BillingResult billingresult, Inventory inventory) {
		// On failure nothing is written, so adLoaded and the stored isAdFree keep their previous
		// values.
		if (billingresult.isFailure()) {
			return;
		} else {
			boolean isAdFree;
			AuthToken authtoken = inventory.getAuthToken("remove_ads");
			// Ad-free only when a remove_ads token exists and the activity accepts it as licensed;
			// a missing token gives false.
			if (authtoken != null && activity.isLicensed(authtoken)) {
				isAdFree = true;
			} else {
				isAdFree = false;
			}
			activity.adLoaded = isAdFree;

			activity.prefsEditor = activity.prefs.edit();
			activity.prefsEditor.putBoolean("isAdFree", isAdFree);
			activity.prefsEditor.commit();
			return;
		}
	}
}
