/*
 * STAND-IN for the store's in-app billing service, which can't be had here (see README). It
 * answers as the store answers a user who has not paid: billing is available, nothing is owned,
 * and a purchase ends unpaid (PurchaseActivity). Only a test's own call to recordPurchase adds an
 * owned purchase, and nothing signs for it.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService {
	public static final String ACTION_BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PACKAGE = "com.android.vending";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	static final int RESULT_OK = 0, USER_CANCELED = 1;

	final Context context;
	final ArrayList<String> purchaseData = new ArrayList<String>();
	final ArrayList<String> signatures = new ArrayList<String>();

	InAppBillingService(Context context) {
		this.context = context;
	}

	/** The service behind a binding; the stand-in serves whatever the binder. */
	public static InAppBillingService connect(Context context, IBinder binder) {
		return new InAppBillingService(context);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return RESULT_OK;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle owned = new Bundle();
		owned.putInt(RESPONSE_CODE, RESULT_OK);
		owned.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>(purchaseData));
		owned.putStringArrayList(SIGNATURE_LIST, new ArrayList<String>(signatures));
		return owned;
	}

	/** The buy intent opens the store's purchase screen, which ends unpaid. */
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent purchase = new Intent(context, PurchaseActivity.class);
		Bundle buy = new Bundle();
		buy.putInt(RESPONSE_CODE, RESULT_OK);
		buy.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, purchase, 0));
		return buy;
	}

	/** For tests only: the store reports this purchase as owned, with this signature. */
	public void recordPurchase(String data, String signature) {
		purchaseData.add(data);
		signatures.add(signature);
	}
}
