/*
 * Handles the end of a purchase. The client must still be present, the result must not be a
 * failure, isAccountMatch must accept the token and its SKU must be remove_ads. Only then does it
 * store isAdFree in the DashClockDataUsagePrefs file and return to MainActivity.
 */
package com.symelor.dashclockdata;

import android.content.Context;
import android.content.Intent;

import com.symelor.dashclockdata.billing.AuthToken;
import com.symelor.dashclockdata.billing.BillingResult;
import com.symelor.dashclockdata.billing.PurchaseCallback;

class AdFreePurchaseListener implements PurchaseCallback {

	final SettingsActivity activity;

	AdFreePurchaseListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(BillingResult result, AuthToken purchase) {

		if (activity.client != null) {
			if (!result.isFailure() && activity.isAccountMatch(purchase) 
					&& purchase.getSku().equals("remove_ads")) {

				// Successfully purchased
				activity.prefs = activity.getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
				activity.editor = activity.prefs.edit();
				activity.editor.putBoolean("isAdFree", true);
				// commit writes synchronously, so the flag is on disk before MainActivity is
				// started.
				activity.editor.commit();

				// Go to main activity
				Intent intent = new Intent(activity, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);

			}
		}

	}

}
