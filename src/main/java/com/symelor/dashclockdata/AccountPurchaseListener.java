/*
 * Starts the remove-ads purchase once billing setup completes. When setup succeeds and the
 * settings activity still holds its billing client, it builds a payload from the first Google
 * account name. It then launches the purchase flow with request code 10001 and hands the result to
 * the activity's callback.
 */
package com.symelor.dashclockdata;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Base64;

import com.symelor.dashclockdata.billing.BillingResult;
import com.symelor.dashclockdata.billing.ResultCallback;

class AccountPurchaseListener implements ResultCallback {
	
	final SettingsActivity activity;
	final String productId;
	
	AccountPurchaseListener(SettingsActivity activity, String productId) {
		this.activity = activity;
		this.productId = productId;
	}
	
	@Override
	public void onSetupFinished(BillingResult result) {
		
		if (result.isSuccess() && activity.client != null) {

            AccountManager am = AccountManager.get(activity);
            Account[] accounts = am.getAccountsByType("com.google");

            byte[] nameBytes = accounts[0].name.getBytes();
            // Flag 0 is Base64.DEFAULT, which ends the encoded text with a newline, so reversing
            // it puts that newline first in the payload.
            byte[] encoded = Base64.encode(nameBytes, 0);
            String encodedName = new String(encoded);
            // Reversed Base64 of the account name, passed along as the purchase payload
            String payload = new StringBuilder(encodedName).reverse().toString();

            // Any other product id passed to the constructor launches nothing.
            if (productId.equals("remove_ads")) {
                activity.client.launchPurchaseFlow(activity, "remove_ads", 10001, activity.callback, payload);
            }
        }
		
	}

}
