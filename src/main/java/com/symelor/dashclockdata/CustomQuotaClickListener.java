/*
 * Forwards a click on the view it is attached to so the fragment opens its custom quota dialog.
 */
package com.symelor.dashclockdata;

import android.view.View;

class CustomQuotaClickListener implements View.OnClickListener {
	
	final DataPlanFragment fragment;
	
	CustomQuotaClickListener(DataPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showCustomQuotaDialog();
	}
}
