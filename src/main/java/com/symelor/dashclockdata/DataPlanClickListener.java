/*
 * Opens DataPlanActivity with the fragment's network type as bundle_type (0 mobile, 1 wifi). It
 * starts it for a result from the fragment, so onActivityResult there refreshes the display on
 * return.
 */
package com.symelor.dashclockdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class DataPlanClickListener implements View.OnClickListener {

	final DataUsageFragment fragment;
	
	DataPlanClickListener(DataUsageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
			
		Intent intent = new Intent(fragment.getActivity(), DataPlanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_type", fragment.networkType);
		intent.putExtras(bundle);
		fragment.startActivityForResult(intent, 0);
		
	}
	
}
