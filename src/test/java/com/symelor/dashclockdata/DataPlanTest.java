/*
 * Robolectric tests of DataPlanActivity and its DataPlanFragment. Each test edits the plan through
 * the fragment's views and dialogs, then pauses the activity, which saves the plan to shared
 * preferences and sets or cancels its reset alarm. The helpers find the fragment and the latest
 * dialog and drive the number pickers, idling the main looper first so posted fragment
 * transactions and dialogs have appeared. ResetServiceTest's helpers read the preferences, the
 * scheduled alarms and the days ahead.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DataPlanTest {

	static DataPlanFragment fragment(ActivityController<DataPlanActivity> controller) {
		shadowOf(Looper.getMainLooper()).idle();
		return (DataPlanFragment) controller.get().getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	static AlertDialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Opens the picker that the field opens, picks the value and presses OK. */
	static void pick(android.view.View field, int pickerId, int value) {
		shadowOf(Looper.getMainLooper()).idle();
		field.performClick();
		// The picker is looked up inside this dialog, so pickerId must belong to the picker that
		// the field opens.
		AlertDialog picker = latestDialog();
		((NumberPicker) picker.findViewById(pickerId)).setValue(value);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aMonthlyPlanIsSavedOnLeavingWithItsAlarmAndSwitchingItOffCancelsIt() {
		ActivityController<DataPlanActivity> controller = Robolectric.buildActivity(DataPlanActivity.class).setup();
		DataPlanFragment plan = fragment(controller);
		plan.switchQuota.setChecked(true);
		// The listener is called directly with fromUser true, as a drag would call it. Progress 4
		// shows 200 MB.
		shadowOf(plan.sbQuota).getOnSeekBarChangeListener().onProgressChanged(plan.sbQuota, 4, true);
		assertEquals("Quota : 200 MB", plan.textViewQuota.getText().toString());
		// Position 2 is the monthly plan, and the position is saved as sp_mobile_plantype.
		plan.spDataPlan.setSelection(2);
		pick(plan.txtPlanStartDate, R.id.numberPickerDate, 5);
		assertEquals("Auto reset 5th of every month", plan.tvInfo.getText().toString());
		// Pausing is what saves, so the values below are read only after this call.
		controller.pause();

		assertEquals(1, ResetServiceTest.prefs().getInt("sp_mobile_dataplan", 0));
		assertEquals(200, ResetServiceTest.prefs().getInt("sp_mobile_quota", 0));
		assertEquals(2, ResetServiceTest.prefs().getInt("sp_mobile_plantype", 0));
		assertEquals(5, ResetServiceTest.prefs().getInt("sp_mobile_resetdate", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = ResetServiceTest.alarms().get(0);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(5, next.get(Calendar.DAY_OF_MONTH));
		// The alarm's first trigger is the stored next reset time, and it starts
		// MobileCounterResetService.
		assertEquals(ResetServiceTest.prefs().getLong("sp_mobile_nextreset", 0), alarm.triggerAtTime);
		assertEquals(MobileCounterResetService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Resume, then pause again with the quota off: the plan is saved as off and the alarm is
		// cancelled, leaving none scheduled.
		controller.resume();
		plan.switchQuota.setChecked(false);
		controller.pause();
		assertEquals(0, ResetServiceTest.prefs().getInt("sp_mobile_dataplan", 1));
		assertTrue(ResetServiceTest.alarms().isEmpty());
	}

	@Test
	public void theWifiTabEditsTheWifiPlanAndTheUpArrowLeavesSavingIt() {
		// A wifi plan already on with plan type 0. The extra bundle_type 1 opens the wifi tab, so
		// fragmentNo and the selected tab are both 1.
		ResetServiceTest.prefs().edit().putInt("sp_wifi_dataplan", 1).putInt("sp_wifi_plantype", 0).commit();
		ActivityController<DataPlanActivity> controller = Robolectric.buildActivity(DataPlanActivity.class,
				new Intent().putExtra("bundle_type", 1)).setup();
		DataPlanFragment plan = fragment(controller);
		assertEquals(1, plan.fragmentNo);
		assertEquals(1, controller.get().getActionBar().getSelectedNavigationIndex());
		assertTrue(plan.switchQuota.isChecked());
		assertEquals("Quota : 50 GB", plan.textViewQuota.getText().toString());
		shadowOf(controller.get()).clickMenuItem(android.R.id.home);
		assertTrue(controller.get().isFinishing());
		controller.pause();
		// Plan type 0 repeats daily, and leaving by the up arrow still goes through pause, so the
		// alarm is set.
		assertEquals(AlarmManager.INTERVAL_DAY, ResetServiceTest.alarms().get(0).interval);
	}

	/** The days count from Sunday where the device's week starts on Monday. */
	@Test
	@Config(qualifiers = "en-rGB")
	public void aWeeklyPlanResetsOnTheChosenDayWithinTheNextWeekOnBothTabs() {
		String[] counters = {"mobile", "wifi"};
		for (int tab = 0; tab < 2; tab++) {
			ActivityController<DataPlanActivity> controller = Robolectric.buildActivity(DataPlanActivity.class,
					new Intent().putExtra("bundle_type", tab)).setup();
			DataPlanFragment plan = fragment(controller);
			plan.switchQuota.setChecked(true);
			plan.spDataPlan.setSelection(1);
			for (int position = 0; position < 7; position++) {
				plan.spDays.setSelection(position);
				// Each position is saved by a pause and edited again after resume, so one activity
				// checks all seven days.
				controller.pause();
				Calendar next = Calendar.getInstance();
				next.setTimeInMillis(ResetServiceTest.prefs().getLong("sp_" + counters[tab] + "_nextreset", 0));
				String day = counters[tab] + " position " + position;
				// position + 1 holds because Calendar numbers days from SUNDAY = 1, so position 6
				// is SATURDAY = 7.
				assertEquals(day, position + 1, next.get(Calendar.DAY_OF_WEEK));
				// The reset falls 1 to 7 days ahead, so when the chosen day is today it falls a
				// week later rather than today.
				assertTrue(day, ResetServiceTest.daysAhead(next) >= 1 && ResetServiceTest.daysAhead(next) <= 7);
				controller.resume();
			}
		}
	}

	@Test
	public void aCustomPlanStartsTodayAndRepeatsEveryChosenNumberOfDays() {
		ActivityController<DataPlanActivity> controller = Robolectric.buildActivity(DataPlanActivity.class).setup();
		DataPlanFragment plan = fragment(controller);
		plan.switchQuota.setChecked(true);
		// Position 3 is the custom plan, stored as plan type 3 with the picked day count.
		plan.spDataPlan.setSelection(3);
		pick(plan.txtDuration, R.id.numberPickerDays, 7);
		assertEquals("Auto reset every 7 days", plan.tvInfo.getText().toString());
		controller.pause();

		assertEquals(3, ResetServiceTest.prefs().getInt("sp_mobile_plantype", 0));
		assertEquals(7, ResetServiceTest.prefs().getInt("sp_mobile_customduration", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = ResetServiceTest.alarms().get(0);
		// Example: 7 days gives an interval of 7 × INTERVAL_DAY, and the first reset is at
		// midnight 7 days from today.
		assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(7, ResetServiceTest.daysAhead(next));
		assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
	}

	/** Types the text into the custom quota dialog with the unit and presses OK. */
	static void enterCustomQuota(DataPlanFragment plan, String text, int unit) {
		// The settings icon opens the custom quota dialog. The unit is set and the looper idled
		// before typing, so the unit's selection has been handled before the text is entered.
		plan.ivQuotaSetting.performClick();
		AlertDialog dialog = latestDialog();
		((Spinner) dialog.findViewById(R.id.spUnit)).setSelection(unit);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) dialog.findViewById(R.id.txtCustomQuota)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theCustomQuotaRoundsToWholeMegabytesAndIgnoresEmptyOrUnfinishedInput() {
		DataPlanFragment plan = fragment(Robolectric.buildActivity(DataPlanActivity.class).setup());
		plan.switchQuota.setChecked(true);
		// Unit 0 is MB and unit 1 is GB. 699.6 MB rounds to 700, and 1.5 GB is 1.5 × 1024 = 1536
		// MB while the label keeps 1.5 GB.
		enterCustomQuota(plan, "700", 0);
		assertEquals(700, plan.quota);
		assertEquals("Quota : 700 MB", plan.textViewQuota.getText().toString());
		enterCustomQuota(plan, "699.6", 0);
		assertEquals(700, plan.quota);
		enterCustomQuota(plan, "1.5", 1);
		assertEquals(1536, plan.quota);
		assertEquals("Quota : 1.5 GB", plan.textViewQuota.getText().toString());
		// Empty text and the unfinished number "2." leave the quota and its label at the last
		// value, 1536.
		enterCustomQuota(plan, "", 1);
		assertEquals(1536, plan.quota);
		enterCustomQuota(plan, "2.", 1);
		assertEquals(1536, plan.quota);
		assertEquals("Quota : 1.5 GB", plan.textViewQuota.getText().toString());
	}
}
