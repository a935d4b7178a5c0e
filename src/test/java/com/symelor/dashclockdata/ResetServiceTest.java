/*
 * Checks the counter reset services and the boot receiver through the app's preferences and the
 * shadow alarm manager. runAndReadNextReset starts a service once and reads back the
 * sp_<counter>_nextreset time it saved. daysAhead turns that time into whole days from today, so
 * the checks hold on whatever date they run. The plan types used are 0 daily, 1 weekly, 2 monthly
 * and 3 custom, as the checks on each show.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ResetServiceTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
	}

	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/**
	 * A missing nextreset reads as 0, the epoch, which fails the date checks that follow.
	 */
	static Calendar runAndReadNextReset(Class<? extends Service> service, String counter) {
		Robolectric.buildService(service).create().startCommand(0, 1);
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(prefs().getLong("sp_" + counter + "_nextreset", 0));
		return next;
	}

	/** Whole calendar days from today to the day of next. */
	static int daysAhead(Calendar next) {
		Calendar day = (Calendar) next.clone(), today = Calendar.getInstance();
		for (Calendar c : new Calendar[] {day, today}) {
			// Only hours and minutes are cleared. The leftover seconds and a one-hour clock change
			// both vanish when the millisecond difference is rounded to days: 23 h gives 0.96,
			// which rounds to 1.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
		}
		return (int) Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
	}

	@Test
	public void mobileResetClearsMobileOutOfTheTotalAndRearmsTheMonthlyReset() {
		// A mobile reset takes mobile out of the total, 500 - 200 = 300, clears mobile, and sets
		// the next monthly reset on the 5th.
		prefs().edit().putLong("sp_total", 500).putLong("sp_mobile", 200).putInt("sp_mobile_plantype", 2)
				.putInt("sp_mobile_resetdate", 5).commit();
		Calendar next = runAndReadNextReset(MobileCounterResetService.class, "mobile");

		assertEquals(300, prefs().getLong("sp_total", -1));
		assertEquals(0, prefs().getLong("sp_mobile", -1));
		assertEquals(5, next.get(Calendar.DAY_OF_MONTH));
		// The next reset is at most 31 days ahead and never today.
		assertTrue(daysAhead(next) >= 1 && daysAhead(next) <= 31);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		// The alarm fires at the saved time and restarts the same service, so the reset recurs.
		assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
		assertEquals(MobileCounterResetService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void wifiResetLeavesOnlyMobileInTheTotalAndMovesADailyPlanToTomorrow() {
		// A Wi-Fi reset leaves the total equal to mobile, 200, and a daily plan moves the next
		// reset to tomorrow at midnight.
		prefs().edit().putLong("sp_total", 500).putLong("sp_mobile", 200).putInt("sp_wifi_plantype", 0).commit();
		Calendar next = runAndReadNextReset(WifiCounterResetService.class, "wifi");

		assertEquals(200, prefs().getLong("sp_total", -1));
		assertEquals(200, prefs().getLong("sp_mobile", -1));
		assertEquals(1, daysAhead(next));
		assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, next.get(Calendar.MINUTE));
	}

	/** The days still count from Sunday where the device's week starts on Monday. */
	@Test
	@Config(qualifiers = "en-rGB")
	public void weeklyResetLandsOnTheChosenDayWithinTheNextWeekForBothCounters() {
		// The locale here starts its week on Monday, so counting positions from the locale's first
		// day would fail the day checks.
		assertEquals(Calendar.MONDAY, Calendar.getInstance().getFirstDayOfWeek());
		String[] counters = {"mobile", "wifi"};
		Class<?>[] services = {MobileCounterResetService.class, WifiCounterResetService.class};
		for (int c = 0; c < 2; c++) {
			// Every position, so every order of today and the chosen day is met.
			for (int position = 0; position < 7; position++) {
				prefs().edit().putInt("sp_" + counters[c] + "_plantype", 1)
						.putInt("sp_" + counters[c] + "_resetday", position).commit();
				@SuppressWarnings("unchecked")
				Calendar next = runAndReadNextReset((Class<? extends Service>) services[c], counters[c]);
				String day = counters[c] + " position " + position;
				// Position 0 is Sunday (Calendar.SUNDAY is 1), so position p lands on DAY_OF_WEEK
				// p + 1.
				assertEquals(day, position + 1, next.get(Calendar.DAY_OF_WEEK));
				// The reset is 1 to 7 days ahead: when today is the chosen day, it goes a full
				// week out rather than today.
				assertTrue(day, daysAhead(next) >= 1 && daysAhead(next) <= 7);
				assertEquals(day, 0, next.get(Calendar.HOUR_OF_DAY));
				assertEquals(day, 0, next.get(Calendar.MINUTE));
			}
		}
	}

	@Test
	public void customResetComesAtTheEndOfTheCurrentPeriod() {
		// Started 23 days ago with a 10-day period: 3 days into the third period, 7 to go.
		Calendar start = Calendar.getInstance();
		// 23 days into 10-day periods is 23 mod 10 = 3 days into the third period, so 10 - 3 = 7
		// days remain.
		start.add(Calendar.DATE, -23);
		prefs().edit().putInt("sp_mobile_plantype", 3).putInt("sp_mobile_customduration", 10)
				.putInt("sp_mobile_custom_resetdate", start.get(Calendar.DAY_OF_MONTH))
				.putInt("sp_mobile_custom_resetmonth", start.get(Calendar.MONTH))
				.putInt("sp_mobile_custom_resetyear", start.get(Calendar.YEAR)).commit();
		Calendar next = runAndReadNextReset(MobileCounterResetService.class, "mobile");

		assertEquals(7, daysAhead(next));
		// The service stores the next reset's day in custom_resetdate and keeps the start day in
		// customdate.
		assertEquals(next.get(Calendar.DAY_OF_MONTH), prefs().getInt("sp_mobile_custom_resetdate", 0));
		assertEquals(start.get(Calendar.DAY_OF_MONTH), prefs().getInt("sp_mobile_customdate", 0));
	}

	@Test
	public void customResetCountsWholeDaysAcrossAClockChange() {
		// The clocks went forward 10 days ago, so the 23 days since the start are an hour short.
		Calendar change = Calendar.getInstance(), end = Calendar.getInstance();
		change.add(Calendar.DATE, -10);
		end.add(Calendar.MONTH, 6);
		TimeZone zone = TimeZone.getDefault();
		// The zone has raw offset 0, with daylight time starting at 02:00 on the day ten days ago
		// and ending at 02:00 six months on. The span back to the start is therefore an hour short
		// of 23 whole days.
		TimeZone.setDefault(new SimpleTimeZone(0, "Spring", change.get(Calendar.MONTH), change.get(Calendar.DAY_OF_MONTH), 0,
				7200000, end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 7200000));
		try {
			// The default zone is restored in finally, so later tests get it back even if this one
			// fails.
			customResetComesAtTheEndOfTheCurrentPeriod();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void bootSetsTheAlarmsAgainFromTheStoredPlans() {
		// Boot reschedules from the stored values alone: weekly mobile repeats every 7 days and
		// custom Wi-Fi every customduration days, each starting at its saved nextreset.
		prefs().edit().putInt("sp_mobile_dataplan", 1).putInt("sp_mobile_plantype", 1).putLong("sp_mobile_nextreset", 123456789L)
				.putInt("sp_wifi_dataplan", 1).putInt("sp_wifi_plantype", 3).putInt("sp_wifi_customduration", 4)
				.putLong("sp_wifi_nextreset", 987654321L).commit();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		// There is one alarm per plan. Their order isn't relied on, so each is matched by its
		// target service.
		assertEquals(2, alarms.size());
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			String service = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			if (service.equals(MobileCounterResetService.class.getName())) {
				assertEquals(123456789L, alarm.triggerAtTime);
				assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.interval);
			} else {
				assertEquals(WifiCounterResetService.class.getName(), service);
				assertEquals(987654321L, alarm.triggerAtTime);
				assertEquals(4 * AlarmManager.INTERVAL_DAY, alarm.interval);
			}
		}
	}
}
