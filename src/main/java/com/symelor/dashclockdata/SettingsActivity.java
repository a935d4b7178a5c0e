/*
 * Shows SettingsFragment as the whole screen, with an Up button that closes the activity. It also
 * starts a purchase sign-in: startSignIn builds a key from four encoded pieces, creates a
 * LicenseChecker, and begins setup with a listener for the requested SKU. Later activity results
 * are routed to that checker. isAccountMatch checks a token payload against the device's
 * email-style account names, encoded the same way decodeReversed undoes.
 */
package com.symelor.dashclockdata;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;

import com.symelor.dashclockdata.billing.LicenseChecker;
import com.symelor.dashclockdata.billing.AuthToken;
import com.symelor.dashclockdata.billing.PurchaseCallback;

import java.util.regex.Pattern;

public class SettingsActivity extends Activity {
	LicenseChecker client;
	/**
	 * Base64-decodes the input, then reverses the characters of the decoded text. This is the
	 * inverse of the encoding built in isAccountMatch.
	 */
	private String decodeReversed(String asString) {
		byte[] data = Base64.decode(asString.getBytes(), Base64.DEFAULT);
		return new StringBuilder(new String(data)).reverse().toString();
	}
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	/**
	 * The purchase callback is created at construction time, so it exists before any lifecycle
	 * method runs.
	 */
	public SettingsActivity() {
        // Assign the listener.
        callback = new AdFreePurchaseListener(this);
    }
	final int requestCode = 10001;
	PurchaseCallback callback;
	final void startSignIn(String sku) {
		// The four pieces are decoded separately and joined in this order. Any change in order
		// changes the value passed to LicenseChecker.
		String decodedValue = decodeReversed("bGVRa0pzTGRhK1hIT20wcGRCMVQyOUxpMGJLZjVGeXFDVzhTNm9jUm93Z0Fheno5U1M3UlNuQUVRQUNLZ0NCSUlNQThRQUNPQUFGRVFBQjB3OUdpa2hxa2dCTkFqSUJJSU0=") +
				decodeReversed("eXUyZFh3Z0dJT3Rqd0xZb2NpbkVuUGlvSHFuZTlkT2JFdWdvNGRObGRLWnp1ZFBHVmY3VTdjYVliaCtyRTZQcXZlMzlacGt0WHRNUFFCMXdmd2M0UlltK1hWNkEvSU9GS2I=") +
				decodeReversed("TXZqZzBNNjBUckgzc2tQeG1iN2piRE04VkYrQlZkS2NpOVcwK1Z3OFlwRjRkeDdIdm0zNmhoUExDYnFLejdCS2xZdnQvaXArdkQxV3p5RE9RYi93cFhidU1oQzdVS1hGZWc=") +
				decodeReversed("QkFRQURJd2RLa1I0eEc1d3JucHA5Qm9NMUpaY1lraGtiaEtSUFRvUkpiQTRLbk5rNWY4ckNqWHpsMWJ2cjhPMmxZVWdXeG56WC8wTzI0MnlsQ09MaDBNdkdWUXhOYUhQOVI=");
		// The checker is stored in a field so that onActivityResult can hand results to it. The
		// field stays null until startSignIn runs.
		client = new LicenseChecker(this, decodedValue);
		client.startSetup(new AccountPurchaseListener(this, sku));
	}
	/**
	 * Checks only account names that match the email pattern. Each one is Base64-encoded and
	 * reversed, and the method returns true at the first one equal to the payload.
	 */
	boolean isAccountMatch(AuthToken authToken) {
		String str_authToken = authToken.getPayload();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccounts();
		String encodedName = "";
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				byte[] data = Base64.encode(account.name.getBytes(), Base64.DEFAULT);
				encodedName = new StringBuilder(new String(data)).reverse().toString();
				if (encodedName.equals(str_authToken))
					return true;
			}
		}
		return encodedName.equals(str_authToken);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the checker only after startSignIn has created it.
		if (client != null && !client.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up calls finish, returning to whichever screen opened settings rather than to a declared
		// parent.
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
