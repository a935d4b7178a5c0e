package com.symelor.dashclockdata;

import android.support.v4.view.ViewPager;

/**
 * Keeps the action bar's selected navigation item in sync with the pager.
 */
class ActionBarPageListener extends ViewPager.SimpleOnPageChangeListener {

	final MainActivity activity;

	ActionBarPageListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The page position is used directly as the action bar navigation index, so the tabs and pages
	 * must be in the same order.
	 */
	@Override
	public void onPageSelected(int position) {
		activity.getActionBar().setSelectedNavigationItem(position);
	}
}
