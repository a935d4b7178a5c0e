package com.symelor.dashclockdata;

import android.content.DialogInterface;

class ResetChoiceListener implements DialogInterface.OnMultiChoiceClickListener {

	final SettingsFragment fragment;
	
	ResetChoiceListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {

		// If item is checked, then add it to the list. Otherwise if it is unchecked, then remove it.
		if (isChecked) {
			fragment.selectedItems.add(which);
		} else if (fragment.selectedItems.contains(which)) {
			fragment.selectedItems.remove(Integer.valueOf(which));
		}
		
	}
	
}
