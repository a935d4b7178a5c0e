/*
 * STAND-IN for the store's purchase screen (see InAppBillingService and README): the user does
 * not pay, so it answers at once with the store's "canceled" result.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.USER_CANCELED));
		finish();
	}
}
