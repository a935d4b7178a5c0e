/*
 * Checks that MainActivity.isLicensed and SettingsActivity.isAccountMatch agree on which
 * remove_ads purchases count: only one whose payload comes from an email-address account on the
 * device. An address account and a non-address account are added. Purchases are built for each of
 * them, for an address not on the device, and with an empty payload.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.symelor.dashclockdata.billing.AuthToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCheckTest {

	/** A remove_ads purchase carrying the payload that the app makes from an account name. */
	static AuthToken purchaseFor(String accountName) throws Exception {
		// The payload is the account name in Base64 with a newline added, and the whole string is
		// then reversed. quote escapes it as a JSON string.
		String payload = new StringBuilder(Base64.getEncoder().encodeToString(accountName.getBytes()) + "\n").reverse().toString();
		return new AuthToken("{\"productId\":\"remove_ads\",\"developerPayload\":" + org.json.JSONObject.quote(payload) + "}");
	}

	@Test
	public void aPurchaseCountsOnlyWithThePayloadOfAnEmailAccountOnTheDevice() throws Exception {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("user@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("Not an address", "com.other"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).get();

		assertTrue(main.isLicensed(purchaseFor("user@example.com")));
		assertTrue(settings.isAccountMatch(purchaseFor("user@example.com")));
		assertFalse(main.isLicensed(purchaseFor("other@example.com")));
		assertFalse(settings.isAccountMatch(purchaseFor("other@example.com")));
		assertFalse(main.isLicensed(purchaseFor("Not an address")));
		assertFalse(settings.isAccountMatch(purchaseFor("Not an address")));

		// An empty payload matches no account in either check.
		AuthToken empty = new AuthToken("{\"productId\":\"remove_ads\",\"developerPayload\":\"\"}");
		assertFalse(main.isLicensed(empty));
		assertFalse(settings.isAccountMatch(empty));
	}
}
