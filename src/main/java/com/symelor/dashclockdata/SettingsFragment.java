/*
 * Builds the settings screen from the preferences2 XML and routes each item click, by key, to a
 * dialog, another activity or an outside intent. The counter values and reset dialogs share state
 * with their listener classes through package fields. These are prefs and prefsEditor for the
 * DashClockDataUsagePrefs file, where sp_mobile and sp_total hold bytes, and selectedItems for the
 * reset choices. The remove ads item hands off to SettingsActivity's sign-in and billing flow and
 * is hidden once isAdFree is stored.
 */
package com.symelor.dashclockdata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

@SuppressWarnings("deprecation") // For PreferenceFragment
public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

	// SharedPreferences holding the counter values and settings
	SharedPreferences prefs;

	// SharedPreference Editor
	SharedPreferences.Editor prefsEditor;

	// Preference objects for different settings
	Preference counterValuesPref;
	/**
	 * Each is looked up by key in onCreate and uses this fragment as its click listener.
	 */
	Preference resetCountersPref;
	Preference dataPlanPref;
	Preference extensionSettingsPref;
	Preference removeAdsPref;
	Preference ratePref;
	Preference sharePref;
	Preference emailPref;
	Preference aboutPref;

	// AlertDialog currently shown by this fragment
	AlertDialog dialog;

	// ArrayList to store the choices chosen in reset counter dialog box
	ArrayList selectedItems;

	/**
	 * Show a dialog for setting mobile and total data counter values
	 */
	private void showCounterValuesDialog() {

		// Inflate the xml dialog box
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the dialog takes the view through setView.
		View dialogView = inflater.inflate(R.layout.dialog_counter_values, null);

		// EditTexts for mobile and wifi
		final EditText editMobile, editWifi;
		// Spinners for mobile and wifi
		final Spinner spinnerMobile, spinnerWifi;

		editMobile = (EditText) dialogView.findViewById(R.id.editTextMobile);
		editWifi = (EditText) dialogView.findViewById(R.id.editTextWifi);

		// Positions 0, 1, 2 map to kB, MB, GB. SetCountersClickListener multiplies by 1024 raised
		// to position plus one, so this order must stay in step with its switch.
		String[] units = {"kB", "MB", "GB"};

		spinnerMobile = (Spinner) dialogView.findViewById(R.id.spinnerMobile);
		spinnerWifi = (Spinner) dialogView.findViewById(R.id.spinnerWifi);

		ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		for (int i = 0; i < units.length; i++) {
			adapter.add(units[i]);
		}

		// Both spinners share one adapter and start on MB.
		spinnerMobile.setAdapter(adapter);
		spinnerMobile.setSelection(1);
		spinnerWifi.setAdapter(adapter);
		spinnerWifi.setSelection(1);

		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.set_counter_values))
		.setView(dialogView)
		.setPositiveButton(getResources().getString(R.string.set), new SetCountersClickListener(this,
				editMobile, spinnerMobile, editWifi, spinnerWifi))
		.setNegativeButton(getResources().getString(android.R.string.cancel), new CancelClickListener(this));

		// A later dialog replaces this reference.
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Displays a dialog to confirm reset counters
	 */
	private void showResetCountersDialog() {

		// A fresh list on each opening, so earlier choices are not carried over.
		// ResetChoiceListener fills it and ResetConfirmListener reads it.
		selectedItems = new ArrayList();

		// Item order gives the indices the listeners test: 0 for mobile data, 1 for wifi data.
		CharSequence[] items = { getResources().getString(R.string.mobile_data),
				getResources().getString(R.string.wifi_data) };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Passing null as the checked states starts both boxes unchecked, matching the empty list.
		builder.setTitle(getResources().getString(R.string.reset_counters))
		.setMultiChoiceItems(items, null, new ResetChoiceListener(this))
		.setPositiveButton(R.string.reset, new ResetConfirmListener(this))
		.setNegativeButton(getResources().getString(android.R.string.cancel), new ResetCancelListener(this));

		dialog = builder.create();
		dialog.show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create or get the preferences file
		prefs = getActivity().getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences2);

		// Preference objects for all the settings
		counterValuesPref = findPreference("pref_key_counter_values");
		// findPreference returns null for a key missing from preferences2, and the listener calls
		// below would then throw.
		resetCountersPref = findPreference("pref_key_reset_counters");
		dataPlanPref = findPreference("pref_key_data_plan");
		extensionSettingsPref = findPreference("pref_key_extension_settings");
		removeAdsPref = findPreference("pref_key_remove_ads");
		ratePref = findPreference("pref_key_rate");
		sharePref = findPreference("pref_key_share");
		emailPref = findPreference("pref_key_email");
		aboutPref = findPreference("pref_key_about");

		// Set OnClickListener for the settings items
		counterValuesPref.setOnPreferenceClickListener(this);
		// All nine items share this fragment as listener, and onPreferenceClick tells them apart
		// by key.
		resetCountersPref.setOnPreferenceClickListener(this);
		dataPlanPref.setOnPreferenceClickListener(this);
		extensionSettingsPref.setOnPreferenceClickListener(this);
		removeAdsPref.setOnPreferenceClickListener(this);
		ratePref.setOnPreferenceClickListener(this);
		sharePref.setOnPreferenceClickListener(this);
		emailPref.setOnPreferenceClickListener(this);
		aboutPref.setOnPreferenceClickListener(this);

		// Removing the remove ads preference if ads are removed
		if (prefs.getBoolean("isAdFree", false) == true) {
			((PreferenceCategory) findPreference("pref_key_cat_general")).removePreference(removeAdsPref);
		}

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Keys must match those in preferences2 and onCreate; a key with no branch does nothing.
		if (preference.getKey().equals("pref_key_counter_values")) {
			showCounterValuesDialog();
		} else if (preference.getKey().equals("pref_key_reset_counters")) {
			showResetCountersDialog();
		} else if (preference.getKey().equals("pref_key_data_plan")) {
			Intent intent = new Intent(getActivity(), DataPlanActivity.class);
			startActivity(intent);
		} else if (preference.getKey().equals("pref_key_extension_settings")) {
			Intent intent = new Intent(getActivity(), ExtensionSettingsActivity.class);
			startActivity(intent);
		} else if (preference.getKey().equals("pref_key_remove_ads")) {
			((SettingsActivity)getActivity()).startSignIn("remove_ads");
		} else if (preference.getKey().equals("pref_key_rate")) {

			// Opens the store listing through the market scheme; NEW_TASK starts it in its own
			// task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.symelor.dashclockdata"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (preference.getKey().equals("pref_key_share")) {

			// The share text goes through a chooser, so the user picks the app each time.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body));
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));

		} else if (preference.getKey().equals("pref_key_email")) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			// The rfc822 type asks for apps that handle email messages; the recipient comes from
			// R.string.email_id.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email_id)});
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));

		} else if (preference.getKey().equals("pref_key_about")) {

			Intent intent = new Intent(getActivity(), AboutActivity.class);
			startActivity(intent);

		}

		// Every click is reported handled, including keys with no branch.
		return true;	
	}
}
