/*
 * Switches a counter's data plan controls on or off from a compound button, one instance per
 * counter. When checked it enables the quota slider and settings icon, shows the plan layout,
 * reloads the stored quota into settings.quota, refreshes the label and restores the plan from
 * preferences. When unchecked it disables the slider and shows the quota as not set.
 */
package com.symelor.dashclockdata;

import android.view.View;
import android.widget.CompoundButton;

/**
* Handles the switch toggle button.
*/
class CounterToggleListener implements CompoundButton.OnCheckedChangeListener {

	final DataPlanFragment settings;
	final int counterType;

	CounterToggleListener(DataPlanFragment settings, int counterType) {
		this.settings = settings;
		this.counterType = counterType;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
		if (isChecked) {
			// Type 0 reads sp_mobile_quota with a 2048 MB default; any other type reads
			// sp_wifi_quota with a 51200 MB default.
			if (counterType == 0) {
				settings.sbQuota.setEnabled(true);
				settings.layoutDataPlan.setVisibility(View.VISIBLE);
				settings.ivQuotaSetting.setEnabled(true);
				settings.quota = settings.prefs.getInt("sp_mobile_quota", 2048);
				settings.updateQuotaDisplay(settings.quota);
				settings.restorePlanFromPrefs(counterType);
			} else {
				settings.sbQuota.setEnabled(true);
				settings.layoutDataPlan.setVisibility(View.VISIBLE);
				settings.ivQuotaSetting.setEnabled(true);
				settings.quota = settings.prefs.getInt("sp_wifi_quota", 51200);
				settings.updateQuotaDisplay(settings.quota);
				settings.restorePlanFromPrefs(counterType);
			}
		} else {
			settings.sbQuota.setEnabled(false);
			// INVISIBLE hides the plan layout but keeps its space. settings.quota is
			// left as it was.
			settings.layoutDataPlan.setVisibility(View.INVISIBLE);
			settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : " + settings.getResources().getString(R.string.not_set));
		}
	}
}
