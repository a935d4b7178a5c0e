package com.symelor.dashclockdata.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own key pair.
	 */
	final KeyPair keys;

	public LicenseCheckerTest() throws Exception {
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	String sign(String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(data.getBytes());
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	@Test
	public void aStorePurchaseThatFailsTheSignatureCheckIsNotOwned() throws Exception {
		LicenseChecker checker = new LicenseChecker(RuntimeEnvironment.getApplication(),
				Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		final BillingResult[] setup = new BillingResult[1];
		checker.startSetup(result -> setup[0] = result);
		// Runs work queued on the main looper, so the setup callback has filled setup[0] before
		// the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setup[0].isSuccess());

		String signed = "{\"productId\":\"remove_ads\",\"developerPayload\":\"p\"}";
		checker.service.recordPurchase(signed, sign(signed));
		// The signature is over the first purchase's text, not this one's, so this entry is
		// expected to be dropped.
		checker.service.recordPurchase("{\"productId\":\"other\"}", sign(signed));

		final Inventory[] owned = new Inventory[1];
		// No looper idle follows, so the test expects this callback to have run before
		// queryInventory returns.
		checker.queryInventory((result, inventory) -> owned[0] = inventory);
		assertEquals("p", owned[0].getAuthToken("remove_ads").getPayload());
		assertNull(owned[0].getAuthToken("other"));
	}

	/** Hands the checker the store's answer to its purchase and returns what the callback was told. */
	static Object[] answer(LicenseChecker checker, String data, String signature) {
		final Object[] answer = new Object[2];
		// Must equal the request code passed below, or the handler treats the answer as someone
		// else's.
		checker.requestCode = 10001;
		checker.purchaseCallback = (result, purchase) -> {
			answer[0] = result;
			answer[1] = purchase;
		};
		// A request code that doesn't match is expected to return false.
		assertFalse(checker.handleActivityResult(1, Activity.RESULT_OK, null));
		assertTrue(checker.handleActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature)));
		return answer;
	}

	@Test
	public void aPurchaseAnswerCountsOnlyWhenItsSignatureHolds() throws Exception {
		LicenseChecker checker = new LicenseChecker(RuntimeEnvironment.getApplication(),
				Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		String data = "{\"productId\":\"remove_ads\",\"developerPayload\":\"p\"}";
		Object[] paid = answer(checker, data, sign(data));
		assertTrue(((BillingResult) paid[0]).isSuccess());
		assertEquals("remove_ads", ((AuthToken) paid[1]).getSku());
		// Signed with the right key but over other text, so the signature does not match the data.
		Object[] forged = answer(checker, data, sign("something else"));
		assertTrue(((BillingResult) forged[0]).isFailure());
		assertNull(forged[1]);
	}
}
