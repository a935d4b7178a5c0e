/*
 * Positive-button handler of the counter values dialog. It parses each field that holds a number
 * and scales it into bytes by the unit position chosen. It then rewrites sp_mobile and sp_total so
 * that wifi, derived as their difference, comes out as entered. Mobile is written first, so the
 * wifi step reads the new mobile value.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class SetCountersClickListener implements DialogInterface.OnClickListener {

	// A field without a number, such as a lone dot, is left as it is, like an empty one.
	static final String NUMBER = "\\d+\\.?\\d*|\\.\\d+";

	final SettingsFragment fragment;

	final EditText mobileInput;
	final Spinner mobileUnit;
	final EditText wifiInput;
	final Spinner wifiUnit;

	SetCountersClickListener(SettingsFragment fragment, EditText mobileInput, 
			Spinner mobileUnit, EditText wifiInput, Spinner wifiUnit) {

		this.fragment = fragment;
		this.mobileInput = mobileInput;
		this.mobileUnit = mobileUnit;
		this.wifiInput = wifiInput;
		this.wifiUnit = wifiUnit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Mobile and wifi bytes
		long mobile = 0, wifi = 0; 

		if (mobileInput.getText().toString().matches(NUMBER)) {

			double mobileVal = Double.valueOf(mobileInput.getText().toString());

			// Setting mobile usage
			switch (mobileUnit.getSelectedItemPosition()) {
			case 0:
				// Positions 0 to 2 follow the kB, MB, GB order loaded into the spinner. 1.5 MB
				// gives 1572864 bytes, and the cast drops any fraction of a byte.
				mobile = (long) (mobileVal * 1024);
				break;
			case 1:
				mobile = (long) (mobileVal * 1024 * 1024);
				break;
			case 2:
				mobile = (long) (mobileVal * 1024 * 1024 * 1024);
				break;
			}

			// Formula for calculating new total
			long newTotal = ((fragment.prefs.getLong("sp_total", 0)
					- fragment.prefs.getLong("sp_mobile", 0))
					+ mobile);

			fragment.prefsEditor = fragment.prefs.edit();
			fragment.prefsEditor.putLong("sp_total", newTotal);
			fragment.prefsEditor.putLong("sp_mobile", mobile);
			fragment.prefsEditor.commit();

		}

		if (wifiInput.getText().toString().matches(NUMBER)) {

			double wifiVal = Double.valueOf(wifiInput.getText().toString());

			// Setting wifi usage
			switch (wifiUnit.getSelectedItemPosition()) {
			case 0:
				wifi = (long) (wifiVal * 1024);
				break;
			case 1:
				wifi = (long) (wifiVal * 1024 * 1024);
				break;
			case 2:
				wifi = (long) (wifiVal * 1024 * 1024 * 1024);
				break;
			}

			// Formula for calculating new total
			long newTotal = wifi
					+ fragment.prefs.getLong("sp_mobile", 0);

			fragment.prefsEditor = fragment.prefs.edit();
			fragment.prefsEditor.putLong("sp_total", newTotal);
			fragment.prefsEditor.commit();

		}


	}
}
