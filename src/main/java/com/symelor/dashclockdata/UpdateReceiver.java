package com.symelor.dashclockdata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;

/**
 * Broadcastreceiver for updating data.
 * When received, DataUsageExtension.onUpdateData() is called.
 */

class UpdateReceiver extends BroadcastReceiver {

	final DataUsageExtension extension;

	UpdateReceiver(DataUsageExtension dataUsageExtension) {
		super();
		extension = dataUsageExtension;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast triggers the same refresh, for no given reason. The intent's contents are
		// ignored.
		extension.onUpdateData(DashClockExtension.UPDATE_REASON_UNKNOWN);
	}
}
