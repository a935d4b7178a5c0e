package com.symelor.dashclockdata;

import android.app.Activity;
import android.os.Bundle;

/**
 * The extension's settings screen, opened from Settings and from DashClock.
 */
public class ExtensionSettingsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getFragmentManager().beginTransaction().replace(android.R.id.content, new ExtensionSettingsFragment()).commit();
	}
}
