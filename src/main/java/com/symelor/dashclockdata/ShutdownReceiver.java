package com.symelor.dashclockdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Class to update the usage stats just before shutdown
 */

public class ShutdownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new counter is created per broadcast. The receiver keeps no state between calls.
		DataUsageCounter counter = new DataUsageCounter(context);
		counter.updateUsage();
	}

}
