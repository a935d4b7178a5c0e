/*
 * Applies the day picked for the monthly reset: builds an English ordinal into
 * settings.startDateText, shows it in txtPlanStartDate and rewrites tvInfo with the day formatted
 * by formatDayOfMonth.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;
import android.widget.NumberPicker;

/**
 * Handles confirmation of the monthly reset date.
 */
class ResetDatePickerListener implements DialogInterface.OnClickListener {

	final DataPlanFragment settings;
	final NumberPicker picker;

	ResetDatePickerListener(DataPlanFragment settings, NumberPicker picker) {
		this.settings = settings;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 1 and 21 take st, 2 and 22 nd, 3 and 23 rd, and every other day takes th, so 11 gives
		// "11th" and 22 gives "22nd".
		if (picker.getValue() == 1 || picker.getValue() == 21) {
			settings.startDateText = picker.getValue() + "st";
		} else if (picker.getValue() == 2 || picker.getValue() == 22) {
			settings.startDateText = picker.getValue() + "nd";
		} else if (picker.getValue() == 3 || picker.getValue() == 23) {
			settings.startDateText = picker.getValue() + "rd";
		} else {
			settings.startDateText = picker.getValue() + "th";
		}
		// The text is stored on settings as well as shown in txtPlanStartDate.
		settings.txtPlanStartDate.setText(settings.startDateText);
		settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset) + " "
				+ settings.formatDayOfMonth(picker.getValue()) + " "
				+ settings.getResources().getString(R.string.month));
	}

}
