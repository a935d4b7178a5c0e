/*
 * A dialog preference that shows a number picker from 1 to 30, bound to "pref_key_update_freq" in
 * the default shared preferences. Opening the dialog loads the stored value, or 15 if none is
 * stored. OK commits the choice and Cancel leaves the stored value untouched.
 */
package com.symelor.dashclockdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

public class NumberPickerPreference extends DialogPreference {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	NumberPicker picker;
	public NumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		setDialogLayoutResource(R.layout.dialog_number_picker);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
	}
	// Set value in picker based on stored value in shared preferences
	@Override
	protected void onBindDialogView(View view) {
		// The picker is kept in a field because onDialogClosed reads its value after the dialog
		// view has been bound.
		picker = (NumberPicker) view.findViewById(R.id.numberPicker);
		picker.setMinValue(1);
		picker.setMaxValue(30);
		// This blocks the text field inside the picker, so the value can only change through the
		// wheel.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		int value = prefs.getInt("pref_key_update_freq", 15);
		picker.setValue(value);
		
		super.onBindDialogView(view);
	}
	// Save value to shared preferences
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Only a positive result writes anything, so cancelling or dismissing the dialog keeps the
		// old frequency.
		if (positiveResult) {
			editor = prefs.edit();
			editor.putInt("pref_key_update_freq", picker.getValue());
			editor.commit();
		}
		super.onDialogClosed(positiveResult);
	}




}
