/*
 * Updates tvInfo with the weekday chosen in the weekly reset spinner.
 */
package com.symelor.dashclockdata;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the Weekly day select spinner.
 */
class ResetDaySelectedListener implements AdapterView.OnItemSelectedListener {

	final DataPlanFragment settings;

	ResetDaySelectedListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The spinner position indexes R.array.days directly, so the spinner's entries must follow
		// the order of that array; position 2 shows its third day.
		settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_every) + " "
				+ settings.getResources().getStringArray(R.array.days)[position]);
	}

	@Override
	public void onNothingSelected(AdapterView adapterview) {
	}
}
