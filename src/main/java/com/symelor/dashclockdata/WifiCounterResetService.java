package com.symelor.dashclockdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Runs once per alarm: drops wifi usage from the total, computes the next wifi reset time from the
 * plan type and stores it. Stops itself when done.
 */
public class WifiCounterResetService extends Service {
	Calendar calendar;
	int resetDay, resetDate, today;
	long nextReset = 0;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	AlarmManager alarmManager;
	final long dayMillis = DateUtils.DAY_IN_MILLIS;
	int dayOfMonth, month, year, customResetDate, customDuration;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		prefs = this.getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.putLong("sp_total", prefs.getLong("sp_mobile", 0)); // Set total counter to mobile usage, dropping wifi usage
		// This first commit stores the new total on its own. The schedule values are committed at
		// the end.
		editor.commit(); 
		calendar = Calendar.getInstance();
		switch(prefs.getInt("sp_wifi_plantype", 2)) {
			case 0: // Daily
				calendar.add(Calendar.DATE, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis(); // Calculate the time, in milliseconds, for the next reset counter
				break;
			case 1: // Weekly
				// The stored day is the R.array.days position (Sunday = 0 ... Saturday = 6), so
				// resetDay, a Calendar.DAY_OF_WEEK value (Sunday = 1 ... Saturday = 7), is one more.
				resetDay = prefs.getInt("sp_wifi_resetday", 0) + 1;
				today = calendar.get(Calendar.DAY_OF_WEEK);
				// The week starts on Sunday whatever the locale, so the day stays within it.
				calendar.setFirstDayOfWeek(Calendar.SUNDAY);
				calendar.set(Calendar.DAY_OF_WEEK, resetDay);
				// If the reset day is today or already past this week, move to next week. Example:
				// today Friday (6), resetDay Tuesday (3) gives next Tuesday.
				if (today >= resetDay)
					calendar.add(Calendar.DAY_OF_WEEK, 7);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis();
			break;
			case 2: // Monthly
				resetDate = prefs.getInt("sp_wifi_resetdate", 1);
				today = calendar.get(Calendar.DAY_OF_MONTH);
				calendar.set(Calendar.DAY_OF_MONTH, resetDate);
				// If the reset date is today or has passed this month, move to next month.
				// Example: today the 20th, resetDate 5 gives the 5th of next month.
				if (today >= resetDate)
					calendar.add(Calendar.MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis();
				// Only the monthly plan re-arms itself. The boot receiver schedules it as a
				// one-shot alarm.
				alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				PendingIntent sender = PendingIntent.getService(this, 0, new Intent(WifiCounterResetService.this, WifiCounterResetService.class), 0);
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextReset, sender);
				break;
			case 3:
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);
				customResetDate = prefs.getInt("sp_wifi_custom_resetdate", dayOfMonth);
				
				customDuration = prefs.getInt("sp_wifi_customduration", 10);
				today = dayOfMonth;
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				long todayMillis = calendar.getTimeInMillis();
				calendar.set(prefs.getInt("sp_wifi_custom_resetyear", year),
						prefs.getInt("sp_wifi_custom_resetmonth", month),
						prefs.getInt("sp_wifi_custom_resetdate", dayOfMonth), 0, 0);
				// Whole days since the stored start date, modulo the period. customDuration must
				// be nonzero. Example: 25 days with a 7-day period leaves 4, so the next reset is
				// in 3 days. Rounded, as a clock change makes a day 23 or 25 hours long.
				int diffDays = (int) Math.round((todayMillis - calendar.getTimeInMillis())/(double) dayMillis)%customDuration;
				// A new calendar, so the next reset keeps the current time of day.
				calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, customDuration-diffDays);
				nextReset = calendar.getTimeInMillis();
				// The old start date is saved under custom*, and the next reset date becomes the
				// new start. Months are 0-based.
				editor.putInt("sp_wifi_customdate", prefs.getInt("sp_wifi_custom_resetdate", dayOfMonth));
				editor.putInt("sp_wifi_custommonth", prefs.getInt("sp_wifi_custom_resetmonth", month));
				editor.putInt("sp_wifi_customyear", prefs.getInt("sp_wifi_custom_resetyear", year));
				editor.putInt("sp_wifi_custom_resetdate", calendar.get(Calendar.DAY_OF_MONTH));
				editor.putInt("sp_wifi_custom_resetmonth", calendar.get(Calendar.MONTH));
				editor.putInt("sp_wifi_custom_resetyear", calendar.get(Calendar.YEAR));
				break;
		}
		// Set next reset time
		editor.putLong("sp_wifi_nextreset", nextReset);
		editor.commit();
		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}


}
