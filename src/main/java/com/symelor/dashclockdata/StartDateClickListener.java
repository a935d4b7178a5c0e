package com.symelor.dashclockdata;

import android.view.View;

/**
 * Opens the start date picker when clicked.
 */
class StartDateClickListener implements View.OnClickListener {

	final DataPlanFragment settings;

	StartDateClickListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		// The clicked view is not used, so this listener can be attached to any view.
		settings.showStartDatePicker();
	}
}
