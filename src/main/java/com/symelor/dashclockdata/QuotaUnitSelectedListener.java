/*
 * Adjusts the custom quota field's input type to the chosen unit. Position 0 allows whole numbers
 * only, position 1 also allows a decimal point, and other positions leave the field as it is.
 */
package com.symelor.dashclockdata;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class QuotaUnitSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final DataPlanFragment fragment;
	final TextView txtCustomQuota;
	
	QuotaUnitSelectedListener(DataPlanFragment fragment, TextView txtCustomQuota) {
		this.fragment = fragment;
		this.txtCustomQuota = txtCustomQuota;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		switch(position) {
			case 0:
				// Switching to position 0 removes every dot, so "1.5" becomes "15" rather than
				// being rounded.
				if(txtCustomQuota.getText().toString().contains("."))
					txtCustomQuota.setText(txtCustomQuota.getText().toString().replace(".", ""));
	
				txtCustomQuota.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 1:
				txtCustomQuota.setInputType(InputType.TYPE_CLASS_NUMBER | 
						InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
