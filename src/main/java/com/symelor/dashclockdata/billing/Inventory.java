package com.symelor.dashclockdata.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku.
 */
public class Inventory {
	final Map<String, AuthToken> authTokens = new HashMap<String, AuthToken>();

	/** Returns null when the sku is not owned. */
	public AuthToken getAuthToken(String sku) {
		return authTokens.get(sku);
	}
}
