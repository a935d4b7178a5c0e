/*
 * Checks the settings screens: SettingsFragment's items, its counter value and reset dialogs, the
 * remove ads purchase flow, and ExtensionSettingsActivity's preferences with their summaries.
 * settings() and click() idle the main looper, so fragment transactions and button handlers have
 * run before the checks. The counter results are read from MainActivityTest.prefs(), the app's own
 * preference file.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.android.vending.billing.PurchaseActivity;
import com.symelor.dashclockdata.billing.BillingResult;
import com.symelor.dashclockdata.billing.PurchaseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Kept long so that the MB products compare with getLong as long values.
	 */
	static final long MB = 1024 * 1024;

	/**
	 * The fragment is only found in android.R.id.content after the looper has run.
	 */
	static SettingsFragment settings(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks one counter (0 mobile, 1 Wi-Fi) in the Reset counters dialog and confirms. */
	static void resetCounter(SettingsFragment fragment, int counter) {
		// The dialog is kept in fragment.dialog, and the list position is passed as the item id
		// too.
		fragment.onPreferenceClick(fragment.resetCountersPref);
		fragment.dialog.getListView().performItemClick(null, counter, counter);
		click(fragment.dialog, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void setCounterValuesStoresTheBytesOfTheChosenUnitAndResetClearsWhatIsTicked() {
		AppStart.setCounters(1, 1);
		SettingsFragment fragment = settings(Robolectric.buildActivity(SettingsActivity.class).setup().get());
		fragment.onPreferenceClick(fragment.counterValuesPref);
		AlertDialog dialog = fragment.dialog;
		((EditText) dialog.findViewById(R.id.editTextMobile)).setText("1.5");
		((Spinner) dialog.findViewById(R.id.spinnerMobile)).setSelection(2);
		((EditText) dialog.findViewById(R.id.editTextWifi)).setText("300");
		// Unit index 2 turns 1.5 into 1.5 × 1024 = 1536 MB. The Wi-Fi 300 is in MB and is added on
		// top, so the total is 1536 + 300 = 1836 MB.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		SharedPreferences prefs = MainActivityTest.prefs();
		assertEquals(1536 * MB, prefs.getLong("sp_mobile", 0));
		assertEquals(1836 * MB, prefs.getLong("sp_total", 0));
		// A lone dot is no number, so both counts stay.
		fragment.onPreferenceClick(fragment.counterValuesPref);
		((EditText) fragment.dialog.findViewById(R.id.editTextMobile)).setText(".");
		((EditText) fragment.dialog.findViewById(R.id.editTextWifi)).setText(".");
		click(fragment.dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1536 * MB, prefs.getLong("sp_mobile", 0));
		assertEquals(1836 * MB, prefs.getLong("sp_total", 0));

		// Resetting Wi-Fi alone leaves the total equal to mobile, 1536 MB.
		resetCounter(fragment, 1);
		assertEquals(1536 * MB, prefs.getLong("sp_mobile", 0));
		assertEquals(1536 * MB, prefs.getLong("sp_total", 0));

		// Resetting mobile then takes its 1536 MB out of the total as well, leaving both at 0.
		resetCounter(fragment, 0);
		assertEquals(0, prefs.getLong("sp_mobile", -1));
		assertEquals(0, prefs.getLong("sp_total", -1));
	}

	@Test
	public void eachItemOpensItsScreenOrMessageAndRemoveAdsIsHiddenWhenAdFree() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SettingsFragment fragment = settings(activity);
		ShadowActivity shadow = shadowOf(activity);
		// Each item either starts its own screen or wraps a share or mail intent in a chooser, and
		// the inner intent is read from EXTRA_INTENT.
		fragment.onPreferenceClick(fragment.dataPlanPref);
		assertEquals(DataPlanActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		fragment.onPreferenceClick(fragment.extensionSettingsPref);
		assertEquals(ExtensionSettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		fragment.onPreferenceClick(fragment.aboutPref);
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		fragment.onPreferenceClick(fragment.ratePref);
		assertEquals("market://details?id=com.symelor.dashclockdata", shadow.getNextStartedActivity().getDataString());
		fragment.onPreferenceClick(fragment.sharePref);
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.symelor.dashclockdata"));
		fragment.onPreferenceClick(fragment.emailPref);
		Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(fragment.findPreference("pref_key_remove_ads") != null);

		// The item only disappears once a new activity builds the fragment again after isAdFree is
		// set.
		MainActivityTest.prefs().edit().putBoolean("isAdFree", true).commit();
		fragment = settings(Robolectric.buildActivity(SettingsActivity.class).setup().get());
		assertNull(fragment.findPreference("pref_key_remove_ads"));
	}

	@Test
	public void removeAdsLaunchesThePurchaseAndTheUnpaidAnswerLeavesTheAdsOn() {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("user@example.com", "com.google"));
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		final BillingResult[] answer = new BillingResult[1];
		// The callback is wrapped so the result can be captured while the original handler still
		// runs and decides the ad-free state.
		final PurchaseCallback adFree = activity.callback;
		activity.callback = (result, purchase) -> {
			answer[0] = result;
			adFree.onPurchaseFinished(result, purchase);
		};
		SettingsFragment fragment = settings(activity);
		fragment.onPreferenceClick(fragment.removeAdsPref);
		shadowOf(Looper.getMainLooper()).idle();

		// The purchase goes out as an IntentSender request with code 10001, and the same code is
		// passed back with the store's answer.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The store screen is built from the intent it was started with and finishes at once. Its
		// result code and intent are handed to onActivityResult by hand.
		Activity purchase = Robolectric.buildActivity(PurchaseActivity.class, store).create().get();
		assertTrue(purchase.isFinishing());
		activity.onActivityResult(10001, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());

		// A failed result leaves isAdFree false and starts no further activity.
		assertTrue(answer[0].isFailure());
		assertFalse(MainActivityTest.prefs().getBoolean("isAdFree", false));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aWifiFirstPrimaryCounterUpdatesItsSummaryAndLocksShowWifiOn() {
		Activity activity = Robolectric.buildActivity(ExtensionSettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		CheckBoxPreference showWifi = (CheckBoxPreference) fragment.findPreference("pref_key_show_wifi_data_usage");
		showWifi.setChecked(false);
		// While a mobile-first mode is chosen, the Wi-Fi box stays enabled even when unchecked.
		assertTrue(showWifi.isEnabled());

		((ListPreference) fragment.findPreference("pref_key_primary_counter")).setValue("4");
		// Choosing mode 4 updates the summary, disables the Wi-Fi box and saves it as checked.
		assertEquals("Wi-Fi percent used", fragment.findPreference("pref_key_primary_counter").getSummary());
		assertFalse(showWifi.isEnabled());
		assertTrue(fragment.getPreferenceManager().getSharedPreferences().getBoolean("pref_key_show_wifi_data_usage", false));

		((ListPreference) fragment.findPreference("pref_key_data_counter_formatting")).setValue("0");
		assertEquals("No decimals (12 MB)", fragment.findPreference("pref_key_data_counter_formatting").getSummary());
		((CheckBoxPreference) fragment.findPreference("pref_key_show_divider")).setChecked(false);
		assertEquals("No line between the two counters", fragment.findPreference("pref_key_show_divider").getSummary());

		NumberPickerPreference frequency = (NumberPickerPreference) fragment.findPreference("pref_key_update_freq");
		// onClick is called by reflection to open the picker dialog as a tap would. The picker's
		// maximum is 30, and the chosen 20 becomes the summary once confirmed.
		ReflectionHelpers.callInstanceMethod(frequency, "onClick");
		AlertDialog dialog = (AlertDialog) frequency.getDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker);
		assertEquals(30, picker.getMaxValue());
		picker.setValue(20);
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("20 minutes", frequency.getSummary());
	}
}
