/*
 * Opens the custom date picker on the given DataPlanFragment whenever the attached view is
 * clicked; the view itself is not used.
 */
package com.symelor.dashclockdata;

import android.view.View;

/**
 * Opens the custom date picker when clicked.
 */
class CustomStartDateClickListener implements View.OnClickListener {

	final DataPlanFragment settings;

	CustomStartDateClickListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(View view) {
		settings.showCustomDatePicker();
	}
}
