/*
 * Supplies the main pager with two pages, each a new DataUsageFragment told its position through
 * the fragment_no argument.
 */
package com.symelor.dashclockdata;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Adapter that provides the pagerview with Data Usage Fragments.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	final MainActivity activity;

	public MainPagerAdapter(MainActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Fixed number of pages
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when it holds no fragment for the position, so page
		// 0 receives fragment_no 0 and page 1 receives 1.
		Fragment fragment = new DataUsageFragment();
		Bundle args = new Bundle();
		args.putInt("fragment_no", position);
		fragment.setArguments(args);
   		return fragment;
	}
}
