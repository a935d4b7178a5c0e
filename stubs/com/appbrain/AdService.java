/*
 * STAND-IN for AppBrain's ads object (see AppBrain and README): logs each ad asked for.
 */
package com.appbrain;

import android.app.Activity;
import android.util.Log;

public class AdService {
	static final String TAG = "AppBrain";

	/** The ad shown when an activity closes. */
	public void maybeShowInterstitial(Activity activity) {
		Log.i(TAG, "exit ad asked for by " + activity.getLocalClassName());
	}

	/** The list of more apps. */
	public void showOfferWall(Activity activity) {
		Log.i(TAG, "more apps list asked for by " + activity.getLocalClassName());
	}
}
