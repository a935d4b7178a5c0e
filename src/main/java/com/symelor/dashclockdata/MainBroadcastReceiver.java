/*
 * On boot, after a clock change or after a time zone change, this receiver registers the mobile
 * and wifi counter-reset alarms again, since alarms do not survive a reboot. It reads
 * "DashClockDataUsagePrefs" and handles each network whose data-plan flag is 1. For those, it
 * schedules that network's reset service at its stored next-reset time, with a repeat interval
 * chosen by plan type. The reset services compute and store that time; this receiver only reads
 * it.
 */
package com.symelor.dashclockdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

public class MainBroadcastReceiver extends BroadcastReceiver {
	/**
	 * These values are compile-time constants, which is what lets scheduleReset use them as case
	 * labels.
	 */
	final int typeMobile = 0, typeWifi = 1;
	final long dayMillis = DateUtils.DAY_IN_MILLIS;
	AlarmManager alarmManager;
	SharedPreferences prefs;
	/**
	 * Wraps the chosen reset service in a PendingIntent with request code 0. Scheduling again for
	 * the same service therefore replaces its earlier alarm instead of adding a second one.
	 */
	private void scheduleReset(Context context, int type, long time, long interval) {
		Intent intent = null;
		switch (type) {
			case typeMobile:
				intent = new Intent(context, MobileCounterResetService.class);
				break;
			case typeWifi:
				intent = new Intent(context, WifiCounterResetService.class);
				break;
		}
		PendingIntent sender = PendingIntent.getService(context, 0, intent, 0);
		// An interval of 0 means a one-shot alarm. Monthly plans pass 0 because months differ in
		// length, and the reset service sets the following alarm itself.
		if (interval != 0)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, sender);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, sender);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			prefs = context.getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Plan types are 0 daily, 1 weekly, 2 monthly and 3 custom, with monthly as the
			// default.
			if (prefs.getInt("sp_mobile_dataplan", 0) == 1) {
				switch(prefs.getInt("sp_mobile_plantype", 2)) {
					case 0:
						scheduleReset(context, typeMobile, prefs.getLong("sp_mobile_nextreset", 0), dayMillis);
						break;
					case 1:
						scheduleReset(context, typeMobile, prefs.getLong("sp_mobile_nextreset", 0), dayMillis*7);
						break;
					case 2:
						scheduleReset(context, typeMobile, prefs.getLong("sp_mobile_nextreset", 0), 0);
						break;
					case 3:
						// The custom duration is in days and defaults to 10. For example, 10 ×
						// 86,400,000 gives a repeat interval of 864,000,000 ms.
						int duration = prefs.getInt("sp_mobile_customduration", 10);
						scheduleReset(context, typeMobile, prefs.getLong("sp_mobile_nextreset", 0), dayMillis*duration);
						break;
				}
			}
			// Wifi uses the same flag, plan-type mapping and defaults as mobile, with its own
			// keys.
			if (prefs.getInt("sp_wifi_dataplan", 0) == 1) {
				switch(prefs.getInt("sp_wifi_plantype", 2)) {
					case 0:
						scheduleReset(context, typeWifi, prefs.getLong("sp_wifi_nextreset", 0), dayMillis);
						break;
					case 1:
						scheduleReset(context, typeWifi, prefs.getLong("sp_wifi_nextreset", 0), dayMillis*7);
						break;
					case 2:
						scheduleReset(context, typeWifi, prefs.getLong("sp_wifi_nextreset", 0), 0);
						break;
					case 3:
						int duration = prefs.getInt("sp_wifi_customduration", 10);
						scheduleReset(context, typeWifi, prefs.getLong("sp_wifi_nextreset", 0), dayMillis*duration);
						break;
				}
			}
		}
	}
	
}
