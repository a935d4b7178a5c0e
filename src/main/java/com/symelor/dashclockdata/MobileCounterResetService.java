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
 * Runs once per alarm: clears the mobile counter, computes the next reset time from the plan type
 * and stores it. No binding is offered, and the service stops itself when done.
 */
public class MobileCounterResetService extends Service {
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
		// Both reads come from the last committed values, so mobile usage is taken out of the
		// total before it is zeroed. Example: total 500, mobile 200 gives total 300, mobile 0.
		editor.putLong("sp_total", (prefs.getLong("sp_total", 0) - prefs.getLong("sp_mobile", 0)));
		editor.putLong("sp_mobile", 0); // Reset mobile usage counter to zero
		calendar = Calendar.getInstance();
		switch(prefs.getInt("sp_mobile_plantype", 2)) {
			case 0: // Daily
				calendar.add(Calendar.DATE, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis(); // Calculate the time, in milliseconds, for the next reset counter
				break;
			case 1: // Weekly
				// The stored day is the R.array.days position (Sunday = 0 ... Saturday = 6), so
				// resetDay, a Calendar.DAY_OF_WEEK value (Sunday = 1 ... Saturday = 7), is one more.
				resetDay = prefs.getInt("sp_mobile_resetday", 0) + 1;
				today = calendar.get(Calendar.DAY_OF_WEEK);
				// The week starts on Sunday whatever the locale, so the day stays within it.
				calendar.setFirstDayOfWeek(Calendar.SUNDAY);
				calendar.set(Calendar.DAY_OF_WEEK, resetDay);
				// If the reset day is today or already past this week, move to next week. Example:
				// today Wednesday (4), resetDay Monday (2) gives next Monday.
				if (today >= resetDay)
					calendar.add(Calendar.DAY_OF_WEEK, 7);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis();
			break;
			case 2: // Monthly
				resetDate = prefs.getInt("sp_mobile_resetdate", 1);
				today = calendar.get(Calendar.DAY_OF_MONTH);
				calendar.set(Calendar.DAY_OF_MONTH, resetDate);
				// Example: today the 15th, resetDate 1 gives the 1st of next month. Today the 1st
				// also moves a month ahead.
				if (today >= resetDate)
					calendar.add(Calendar.MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				nextReset = calendar.getTimeInMillis();
				// Only the monthly plan re-arms itself here. The boot receiver sets its alarm
				// one-shot, while the other plans use repeating alarms.
				alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				PendingIntent sender = PendingIntent.getService(this, 0, new Intent(MobileCounterResetService.this, MobileCounterResetService.class), 0);
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextReset, sender);
				break;
			case 3:
				dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
				month = calendar.get(Calendar.MONTH);
				year = calendar.get(Calendar.YEAR);
				customResetDate = prefs.getInt("sp_mobile_custom_resetdate", dayOfMonth);
				
				customDuration = prefs.getInt("sp_mobile_customduration", 10);
				today = dayOfMonth;
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				long todayMillis = calendar.getTimeInMillis();
				calendar.set(prefs.getInt("sp_mobile_custom_resetyear", year),
						prefs.getInt("sp_mobile_custom_resetmonth", month),
						prefs.getInt("sp_mobile_custom_resetdate", dayOfMonth), 0, 0);
				// Counts whole days since the stored start date, modulo the period. customDuration
				// must be nonzero. Example: start on the 1st, duration 10, today the 23rd gives 22
				// % 10 = 2, so the next reset is in 8 days. Rounded, as a clock change makes a day
				// 23 or 25 hours long.
				int diffDays = (int) Math.round((todayMillis - calendar.getTimeInMillis())/(double) dayMillis)%customDuration;
				// A fresh calendar, so nextReset keeps the current time of day rather than
				// midnight.
				calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, customDuration-diffDays);
				nextReset = calendar.getTimeInMillis();
				// The old start date is kept under the custom* keys, and the next reset date
				// becomes the new start. Months are 0-based Calendar.MONTH values.
				editor.putInt("sp_mobile_customdate", prefs.getInt("sp_mobile_custom_resetdate", dayOfMonth));
				editor.putInt("sp_mobile_custommonth", prefs.getInt("sp_mobile_custom_resetmonth", month));
				editor.putInt("sp_mobile_customyear", prefs.getInt("sp_mobile_custom_resetyear", year));
				editor.putInt("sp_mobile_custom_resetdate", calendar.get(Calendar.DAY_OF_MONTH));
				editor.putInt("sp_mobile_custom_resetmonth", calendar.get(Calendar.MONTH));
				editor.putInt("sp_mobile_custom_resetyear", calendar.get(Calendar.YEAR));
				break;
		}
		// Ensure all preferences are applied for correct calculation of data usage
		editor.putLong("sp_mobile_nextreset", nextReset);
		// commit() is synchronous, so the values are stored before the service stops.
		editor.commit();
		this.stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}


}
