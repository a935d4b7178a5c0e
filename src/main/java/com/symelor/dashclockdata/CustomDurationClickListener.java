package com.symelor.dashclockdata;

import android.view.View;

/**
 * Handles the click on the duration edittext.
 * In a cyclic plan, the duration is the number of days in a cycle.
 */
class CustomDurationClickListener implements View.OnClickListener {

	final DataPlanFragment settings;

	CustomDurationClickListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		// The field must hold a whole number. Its current value is passed as the dialog's starting
		// value.
		settings.showDaysDialog(Integer.valueOf(settings.txtDuration.getText().toString()));
	}
}
