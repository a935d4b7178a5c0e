package com.symelor.dashclockdata.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, read from the store's purchase data (JSON).
 */
public class AuthToken {
	final String sku, payload;

	public AuthToken(String purchaseData) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		sku = json.optString("productId");
		payload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getPayload() {
		return payload;
	}
}
