/*
 * Shows the extension's preferences from R.xml.preferences and keeps each summary in step with the
 * stored values. onCreate loads the default shared preferences, inflates the screen, then fills
 * every summary and sets the state of the Wi-Fi option. While the fragment is resumed it listens
 * for changes and refreshes only the summary of the key that changed. List preferences are stored
 * as strings holding an index into a string array, and that index is parsed to pick the summary
 * text.
 */
package com.symelor.dashclockdata;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

/**
 * Preference screen that keeps the summaries in sync with the stored settings.
 */
public class ExtensionSettingsFragment extends PreferenceFragment
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Default shared preferences, assigned in onCreate before any summary is read.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Recomputes all four summaries from prefs, so prefs must be set and the screen inflated
	 * first. For example, a stored primary counter of "3" selects the fourth entry of
	 * pref_list_primary_counter.
	 */
	public void updateSummaries() {
		// Summary for Update Frequency
		Preference pref = findPreference("pref_key_update_freq");
		pref.setSummary( prefs.getInt("pref_key_update_freq", 15) + " " + getResources().getString(R.string.minutes));

		// Summary for Primary Counter
		pref = findPreference("pref_key_primary_counter");
		pref.setSummary(getResources().getStringArray(R.array.pref_list_primary_counter)[Integer.valueOf(prefs.getString("pref_key_primary_counter", "0"))]);

		// Summary for Data Counter Formatting
		pref = findPreference("pref_key_data_counter_formatting");
		pref.setSummary(getResources().getStringArray(R.array.pref_list_data_counter_formatting)[Integer.valueOf(prefs.getString("pref_key_data_counter_formatting", "2"))]);

		// Summary of Show Divider is actually a text
		pref = findPreference("pref_key_show_divider");
		if ( prefs.getBoolean("pref_key_show_divider", true) ) {
			pref.setSummary(getResources().getString(R.string.summary_divider_on));
		} else {
			pref.setSummary( getResources().getString(R.string.summary_divider_off));
		}
	}

	/**
	 * Stored primary counter values "0" to "2" leave the Wi-Fi usage option editable; "3" to "5"
	 * lock it and force it on; any other value leaves it as it is.
	 */
	public void updateWifiPreference() {
		Preference pref = findPreference("pref_key_show_wifi_data_usage");
		if (prefs.getString("pref_key_primary_counter", "0").equals("0") || prefs.getString("pref_key_primary_counter", "0").equals("1") || prefs.getString("pref_key_primary_counter", "0").equals("2")) {
			pref.setEnabled(true);
		} else if (prefs.getString("pref_key_primary_counter", "0").equals("3") || prefs.getString("pref_key_primary_counter", "0").equals("4") || prefs.getString("pref_key_primary_counter", "0").equals("5")) {
			pref.setEnabled(false);
			// Force the preference on and store it
			prefsEditor = prefs.edit();
			prefsEditor.putBoolean("pref_key_show_wifi_data_usage", true);
			// No branch of onSharedPreferenceChanged handles this key, so the commit does not lead
			// back into this method.
			prefsEditor.commit();

			// Remove and re-add the preference to refresh it
			PreferenceCategory category = (PreferenceCategory) findPreference("pref_key_category");
			category.removePreference(pref);
			category.addPreference(pref);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Order matters: prefs must be assigned and the XML inflated before the update methods
		// call findPreference and read values.
		addPreferencesFromResource(R.xml.preferences);
		updateSummaries();
		updateWifiPreference();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The listener is attached only between onResume and onPause, so changes made while the
		// screen is paused do not reach the summaries through it.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedpref, String key) {
		Preference pref;

		// Each key is checked on its own; keys without a branch are ignored.
		if (key.equals("pref_key_update_freq")) {
			pref = findPreference(key);
			pref.setSummary(sharedpref.getInt(key, 15) + " " + getResources().getString(R.string.minutes));
		}

		if (key.equals("pref_key_primary_counter")) {
			pref = findPreference(key);
			pref.setSummary(getResources().getStringArray(R.array.pref_list_primary_counter)[Integer.valueOf(sharedpref.getString(key, "0"))]);
			// A new primary counter can change whether the Wi-Fi option is locked, so its state is
			// re-evaluated as well.
			updateWifiPreference();
		}

		if (key.equals("pref_key_data_counter_formatting")) {
			pref = findPreference(key);
			pref.setSummary(getResources().getStringArray(R.array.pref_list_data_counter_formatting)[Integer.valueOf(sharedpref.getString(key, "2"))]);
		}

		if (key.equals("pref_key_show_divider")) {
			pref = findPreference(key);
			if ( sharedpref.getBoolean("pref_key_show_divider", true) ) {
				pref.setSummary(getResources().getString(R.string.summary_divider_on));
			} else {
				pref.setSummary(getResources().getString(R.string.summary_divider_off));
			}
		}
  	}
}
