/*
 * Positive-button handler of the reset dialog. It reads the indices ResetChoiceListener gathered
 * in selectedItems (0 mobile, 1 wifi) and rewrites the stored counters. sp_total holds all traffic
 * and wifi is derived as sp_total minus sp_mobile.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;
import android.net.TrafficStats;

class ResetConfirmListener implements DialogInterface.OnClickListener {

	final SettingsFragment fragment;
	
	ResetConfirmListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Reset mobile counter if mobile checkbox is checked
		if (fragment.selectedItems.contains(0)) {

			if (TrafficStats.getMobileRxBytes() != TrafficStats.UNSUPPORTED) {

				fragment.prefsEditor = fragment.prefs.edit();
				// Subtracting the old mobile count keeps the wifi share: total 500 and mobile 200
				// become total 300 and mobile 0.
				fragment.prefsEditor.putLong("sp_total", fragment.prefs.getLong("sp_total", 0) 
						- fragment.prefs.getLong("sp_mobile", 0));
				fragment.prefsEditor.putLong("sp_mobile", 0);
				fragment.prefsEditor.commit();

			}

		}

		// Reset wifi counter if wifi checkbox is checked
		if (fragment.selectedItems.contains(1)) {

			if (TrafficStats.getTotalRxBytes() != TrafficStats.UNSUPPORTED) {

				fragment.prefsEditor = fragment.prefs.edit();
				// Setting the total to the mobile count makes derived wifi zero. When both boxes
				// are checked this runs after the mobile commit, so it reads 0 and the total ends
				// at 0.
				fragment.prefsEditor.putLong("sp_total", fragment.prefs.getLong("sp_mobile", 0));
				fragment.prefsEditor.commit();

			}

		}

	}

}
