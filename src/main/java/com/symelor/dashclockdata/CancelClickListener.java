/*
 * Negative-button handler that only dismisses the dialog and leaves the stored counter values
 * untouched.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SettingsFragment fragment;

	CancelClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
