/*
 * Binds to the store's billing service, then reads owned purchases and runs purchases through it,
 * reporting each outcome as a BillingResult to a callback. startSetup must connect before
 * queryInventory or launchPurchaseFlow, which use the service it sets. A purchase runs in two
 * halves: launchPurchaseFlow stores the request code and callback, and handleActivityResult, fed
 * the activity's result, clears them and reports. Purchases reach the inventory or the callback
 * only when verify accepts their signature, and dispose unbinds.
 */
package com.symelor.dashclockdata.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (version 3, in-app items). Every purchase the store
 * reports is checked against the app's public key; one that fails the check is not owned.
 */
public class LicenseChecker {
	/**
	 * These codes are compared with the service's RESPONSE_CODE. BILLING_UNAVAILABLE and ERROR are
	 * also produced here when binding, parsing, launching or verifying fails.
	 */
	static final int RESULT_OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ERROR = 6;
	static final int API_VERSION = 3;
	static final String ITEM_TYPE = "inapp";

	final Context context;
	final String base64PublicKey;
	InAppBillingService service;
	ServiceConnection connection;
	/**
	 * requestCode and purchaseCallback describe the one purchase awaiting its result; a second
	 * launch overwrites them.
	 */
	int requestCode;
	PurchaseCallback purchaseCallback;

	public LicenseChecker(Context context, String base64PublicKey) {
		// Keeps the application context, so bindService here and unbindService in dispose go
		// through the same context whatever the caller passed.
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	/** Connects to the store's billing service and reports whether billing is available. */
	public void startSetup(final ResultCallback callback) {
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = InAppBillingService.connect(context, binder);
				int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE);
				callback.onSetupFinished(new BillingResult(response, response == RESULT_OK ? "Billing available" : "Billing unavailable"));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
			}
		};
		Intent intent = new Intent(InAppBillingService.ACTION_BIND).setPackage(InAppBillingService.PACKAGE);
		// When bindService returns false no connection will come. The result is reported at once,
		// and connection is cleared so dispose does not unbind it.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			connection = null;
			callback.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service not found"));
		}
	}

	/** Reports the purchases the user owns that pass the signature check. */
	public void queryInventory(LicenseListener listener) {
		Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE, null);
		BillingResult result = new BillingResult(owned.getInt(InAppBillingService.RESPONSE_CODE), "Inventory");
		Inventory inventory = new Inventory();
		if (result.isSuccess()) {
			ArrayList<String> data = owned.getStringArrayList(InAppBillingService.PURCHASE_DATA_LIST);
			ArrayList<String> signatures = owned.getStringArrayList(InAppBillingService.SIGNATURE_LIST);
			try {
				// Data and signatures are paired by index. A purchase whose signature fails is
				// skipped, and a later purchase of the same sku replaces the earlier one in the
				// map.
				for (int i = 0; i < data.size(); i++) {
					if (verify(data.get(i), signatures.get(i))) {
						AuthToken authToken = new AuthToken(data.get(i));
						inventory.authTokens.put(authToken.getSku(), authToken);
					}
				}
			} catch (JSONException e) {
				// Bad JSON stops the loop. The result becomes ERROR, but the inventory still holds
				// the purchases added before it.
				result = new BillingResult(ERROR, "Bad purchase data");
			}
		}
		listener.onInventoryLoaded(result, inventory);
	}

	/**
	 * Asks the store to buy the sku with the payload. The store answers through the activity's
	 * result, which the activity hands to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseCallback callback, String payload) {
		Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE, payload);
		int response = buy.getInt(InAppBillingService.RESPONSE_CODE);
		if (response != RESULT_OK) {
			callback.onPurchaseFinished(new BillingResult(response, "Purchase not started"), null);
			return;
		}
		// These are stored only once the buy intent is in hand, so a start that fails above leaves
		// any earlier pending purchase in place.
		this.requestCode = requestCode;
		purchaseCallback = callback;
		PendingIntent buyIntent = buy.getParcelable(InAppBillingService.BUY_INTENT);
		try {
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			purchaseCallback = null;
			callback.onPurchaseFinished(new BillingResult(ERROR, "Purchase not started"), null);
		}
	}

	/** Returns false for a result that is not the answer to this checker's purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseCallback == null) {
			return false;
		}
		PurchaseCallback callback = purchaseCallback;
		// Cleared before reporting, so a repeated result for the same request code returns false.
		purchaseCallback = null;
		// A missing response extra counts as success and a missing intent as ERROR. Example: the
		// user backs out, resultCode is RESULT_CANCELED and the extra is missing, so response is 0
		// and the callback gets USER_CANCELED.
		int response = data == null ? ERROR : data.getIntExtra(InAppBillingService.RESPONSE_CODE, RESULT_OK);
		if (resultCode != Activity.RESULT_OK || response != RESULT_OK) {
			callback.onPurchaseFinished(new BillingResult(response == RESULT_OK ? USER_CANCELED : response, "Purchase not completed"), null);
			return true;
		}
		String purchaseData = data.getStringExtra(InAppBillingService.PURCHASE_DATA);
		String signature = data.getStringExtra(InAppBillingService.SIGNATURE);
		try {
			// Missing data or signature, a failed check or unparseable JSON all fall through to
			// the ERROR result below.
			if (purchaseData != null && signature != null && verify(purchaseData, signature)) {
				callback.onPurchaseFinished(new BillingResult(RESULT_OK, "Purchased"), new AuthToken(purchaseData));
				return true;
			}
		} catch (JSONException e) {
		}
		callback.onPurchaseFinished(new BillingResult(ERROR, "Purchase failed the signature check"), null);
		return true;
	}

	public void dispose() {
		if (connection != null) {
			context.unbindService(connection);
		}
		connection = null;
		service = null;
	}

	/** True when the signature is the store's SHA1withRSA signature of the data under the app's key. */
	boolean verify(String purchaseData, String signature) {
		try {
			// The key is decoded again on every call. A malformed key or signature makes
			// Base64.decode throw IllegalArgumentException, which counts as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature check = Signature.getInstance("SHA1withRSA");
			check.initVerify(key);
			check.update(purchaseData.getBytes());
			return check.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
