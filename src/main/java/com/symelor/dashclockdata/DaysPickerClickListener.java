/*
 * Applies the duration chosen in the days dialog. It writes the duration to the duration field and
 * info line, resets the custom start date to today, and shows the next reset as today plus that
 * many days.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.Calendar;

class DaysPickerClickListener implements DialogInterface.OnClickListener {
	
	final DataPlanFragment fragment;
	final NumberPicker picker;
	
	DaysPickerClickListener(DataPlanFragment fragment, NumberPicker picker) {
		this.fragment = fragment;
		this.picker = picker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		fragment.txtDuration.setText(String.valueOf(picker.getValue()));
		
		fragment.tvInfo.setText(fragment.getResources().getString(R.string.auto_reset_every) + " " + 
        		String.valueOf(picker.getValue()) + " " + fragment.getResources().getString(R.string.days));
		
		// The start date is reset to today, so a 30-day pick on 10 Mar shows 10 Mar as the start
		// and 9 Apr as the next reset.
		Calendar c = Calendar.getInstance();
		fragment.customDay = c.get(Calendar.DAY_OF_MONTH);
		fragment.customMonth = c.get(Calendar.MONTH);
		fragment.customYear = c.get(Calendar.YEAR);
		
		fragment.txtPlanStartDateCustom.setText(fragment.formatDayOfMonth(fragment.customDay) + " " + 
				fragment.monthAbbreviation(fragment.customMonth) + " " + fragment.customYear);
		
		// c is shifted only after the start text is built, because add changes it in place.
		c.add(Calendar.DAY_OF_MONTH, picker.getValue());
		
		fragment.tvNextReset.setText(fragment.getResources().getString(R.string.next_reset) + " " +
				fragment.formatDayOfMonth(c.get(Calendar.DAY_OF_MONTH)) + " " +
				fragment.monthAbbreviation(c.get(Calendar.MONTH)) + " " +
				c.get(Calendar.YEAR));
	}
}
