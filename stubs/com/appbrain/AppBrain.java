/*
 * STAND-IN for the AppBrain SDK, which can't be had here (see README). It shows nothing from a
 * network and writes one log line for each ad asked for.
 */
package com.appbrain;

import android.content.Context;

public class AppBrain {
	static final AdService ADS = new AdService();

	/** Sets the service up; the stand-in has nothing to set up. */
	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ADS;
	}
}
