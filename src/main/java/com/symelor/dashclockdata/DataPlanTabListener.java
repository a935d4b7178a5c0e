/*
 * Forwards action bar tab selection to DataPlanActivity, which shows the page for the tab's
 * position. Unselect and reselect do nothing, so picking the current tab again never calls
 * showTabFragment.
 */
package com.symelor.dashclockdata;

import android.app.ActionBar;
import android.app.FragmentTransaction;

/**
 * Shows the data plan page of the selected tab: 0 mobile, 1 wifi.
 */
class DataPlanTabListener implements ActionBar.TabListener {

	final DataPlanActivity activity;

	DataPlanTabListener(DataPlanActivity dataPlanActivity) {
		activity = dataPlanActivity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		activity.showTabFragment(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
