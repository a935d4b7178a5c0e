package com.symelor.dashclockdata.billing;

/**
 * Told whether billing setup succeeded.
 */
public interface ResultCallback {
	void onSetupFinished(BillingResult result);
}
