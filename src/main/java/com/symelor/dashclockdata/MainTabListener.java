package com.symelor.dashclockdata;

import android.app.ActionBar;
import android.app.FragmentTransaction;

/**
 * Turns the main pager to the selected tab. ActionBarPageListener keeps the other direction.
 */
class MainTabListener implements ActionBar.TabListener {

	final MainActivity activity;

	MainTabListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		activity.pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
