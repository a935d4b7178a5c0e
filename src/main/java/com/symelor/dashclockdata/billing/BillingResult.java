package com.symelor.dashclockdata.billing;

/**
 * The store's response code (0 is success) and a message.
 */
public class BillingResult {
	final int response;
	final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == LicenseChecker.RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
