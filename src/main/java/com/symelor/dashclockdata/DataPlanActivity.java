/*
 * Hosts the data plan settings for mobile and Wi-Fi under two action bar tabs, starting on the tab
 * given by the launching intent's "bundle_type" extra. showTabFragment swaps a new
 * DataPlanFragment into the container and passes the tab index as "fragment_no".
 */
package com.symelor.dashclockdata;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public class DataPlanActivity extends FragmentActivity {
	int selectedTab = 0;
	private void setupActionBar() {
		Bundle setupBundle = getIntent().getExtras();
		if(setupBundle != null) {
			// Bundle.getInt gives 0 for a missing key, so the mobile tab is the default; only 0
			// and 1 match a tab.
			selectedTab = setupBundle.getInt("bundle_type");
		}
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		DataPlanTabListener tabListener = new DataPlanTabListener(this);
		actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.mob)).setTabListener(tabListener));
		actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.wifi2)).setTabListener(tabListener));
		actionBar.setSelectedNavigationItem(selectedTab);
	}
	
	/**
	 * Each call builds a fresh fragment, and since no back stack entry is added, Back leaves the
	 * activity instead of undoing a tab switch.
	 */
	final void showTabFragment(int n) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment frag = new DataPlanFragment();
		Bundle args = new Bundle();
		args.putInt("fragment_no", n);
		frag.setArguments(args);
		fragmentTransaction.replace(R.id.fragment_container, frag);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_plan);
		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
