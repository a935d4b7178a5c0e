/*
 * Negative-button handler for the reset counters dialog; dismissing it changes no counter.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;

class ResetCancelListener implements DialogInterface.OnClickListener {

	final SettingsFragment fragment;
	
	ResetCancelListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
