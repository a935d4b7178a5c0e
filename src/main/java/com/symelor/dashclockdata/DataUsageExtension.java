/*
 * Publishes mobile and Wi-Fi data usage to DashClock as a status line, an expanded title and an
 * expanded body. onCreate loads two preference stores and the usage counter and registers a
 * receiver for the "intent_filter" action; onInitialize starts a repeating alarm that broadcasts
 * that same action, which MainActivity also sends when it stops. Each onUpdateData refreshes the
 * counter, reschedules the alarm if the frequency preference changed, and turns the chosen primary
 * counter into three strings through buildDisplayLines. onDestroy cancels the alarm and
 * unregisters the receiver.
 */
package com.symelor.dashclockdata;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;

import java.util.Calendar;

public class DataUsageExtension extends DashClockExtension {
	/**
	 * Must equal the action MainActivity broadcasts in onStop and the one the alarm sends, or
	 * those refreshes never reach usageReceiver.
	 */
	private final String actionName = "intent_filter";
	
	DataUsageCounter usageTracker;
	SharedPreferences dataPrefs, defaultPrefs;
	UpdateReceiver usageReceiver;
	
	AlarmManager alarmManager;
	PendingIntent alarmIntent;
	Calendar calendar;
	
	/**
	 * Static, so the value outlives this instance; onCreate reloads it and onUpdateData compares
	 * it with the preference to notice changes.
	 */
	static int updateFrequency;
	int primaryCounter;
	/**
	 * Rewritten on every buildDisplayLines call; both percents are capped at 100 there.
	 */
	int mobileQuota, wifiQuota, mobilePercent, wifiPercent;
	
	//	Repeats the update broadcast every updateFrequency minutes.
	private void scheduleUpdates() {	
		Intent service = new Intent();
		service.setAction(actionName);

		// Request code 100 and the bare action make this PendingIntent equal to the one onDestroy
		// rebuilds, and AlarmManager drops any earlier alarm for an equal PendingIntent before
		// setting the new one, so rescheduling never stacks alarms.
		alarmIntent = PendingIntent.getBroadcast(this, 100, service, 0);
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The first trigger is now, so a reschedule also fires at once, and RTC does not wake a
		// sleeping device. With the default of 15 minutes the interval is 15 * 60 * 1000 = 900000
		// ms.
		alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), updateFrequency * 60 * 1000, alarmIntent);
	}
	
	/**
	 * Returns {status title, expanded title, expanded body}, built from the byte totals, plan
	 * flags and quotas in dataPrefs and the display choices in defaultPrefs.
	 */
	private String[] buildDisplayLines() {
		String lineTwo = "", otherTitle = "", otherDetails = "", title = "", lineOne = "", completeText = "";
		
		mobileQuota = dataPrefs.getInt("sp_mobile_quota", 2 * 1024);
		// Bytes are integer-divided to whole MiB before the double division, so 1,610,612,736
		// bytes (1536 MiB) against the default quota of 2048 gives 0.75 * 100 = 75. A quota of 0
		// does not throw: the division gives Infinity or NaN, the cast turns these into
		// Integer.MAX_VALUE (then capped to 100) or 0, and the quota-0 branches below never show
		// the percent.
		mobilePercent = (int) ((double) (dataPrefs.getLong("sp_mobile", 0) / 1024 / 1024) / mobileQuota * 100);
		if(mobilePercent > 100) {
			mobilePercent = 100;
		}
		wifiQuota = dataPrefs.getInt("sp_wifi_quota", 50 * 1024);
		// Wi-Fi usage is the stored total minus the mobile total, scaled against wifiQuota in the
		// same way.
		wifiPercent = (int) ((double) ((dataPrefs.getLong("sp_total", 0) - dataPrefs.getLong("sp_mobile", 0)) / 1024 / 1024) / wifiQuota * 100);
		if(wifiPercent > 100) {
			wifiPercent = 100;
		}
		
		// The preference is kept as a string, so Integer.valueOf parses it and a non-numeric value
		// throws NumberFormatException. Cases 0 to 2 lead with mobile and 3 to 5 with Wi-Fi; any
		// other value leaves all three strings empty.
		primaryCounter = Integer.valueOf(defaultPrefs.getString("pref_key_primary_counter", "0"));
		switch(primaryCounter) {
		case 0:	//	Mobile usage
			title 	= "M: " + DataUsageCounter.MOBILE_USAGE_TEXT;
			lineOne = getResources().getString(R.string.mob) + " \u2014 " + DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			// A plan flag of 0 and a quota of 0 both drop the percent and remaining text, leaving
			// no detail line.
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				lineTwo 	= "";
			} else if(mobileQuota == 0) {
				lineTwo 	= "";
			} else {
				lineTwo 	= mobilePercent + " % " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			/*
			 * 	Check if user wants to see the Wifi Data Usage info.
			 */
			if(defaultPrefs.getBoolean("pref_key_show_wifi_data_usage", true) == true) {
				otherTitle 	= getResources().getString(R.string.wifi2) + " \u2014 " + DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				otherDetails 	= "";
				otherTitle 		= "";
				// Leaves the switch early, so no Wi-Fi plan details are built when Wi-Fi is
				// hidden.
				break;
			}
			if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
				otherDetails 	= "";
			} else if(wifiQuota == 0) {
				otherDetails 	= "";
			} else {
				otherDetails 	= wifiPercent + " % " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			
			break;
			
		case 1:	//	Mobile percentage used
			// Without a plan or a quota the percent shown is a fixed 0, not the computed value.
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				title 		= "M: 0%";
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 0 % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(mobileQuota == 0) {
				title 		= "M: 0%";
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 0 % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				title 		= "M: " + mobilePercent + "%";
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 " + mobilePercent + " % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			if(defaultPrefs.getBoolean("pref_key_show_wifi_data_usage", true) == true) {
				if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 0 % " + getResources().getString(R.string.used);
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
				} else if(wifiQuota == 0) {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 0 % " + getResources().getString(R.string.used);
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
				} else {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 " + wifiPercent + " % " + getResources().getString(R.string.used);
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				}
			} else {
				otherTitle 		= "";
				otherDetails	= "";
			}
			
			break;
		case 2:	//	Mobile data left
			/*
			 *	Without a data plan nothing is left to show; without a quota, infinity is shown. 
			 */
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				title 		= "M: NA";
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 NA";
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(mobileQuota == 0) {
				title 		= "M: \u221e " + getResources().getString(R.string.left);
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 \u221e " + getResources().getString(R.string.left);
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				title 		= "M: " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				lineOne 	= getResources().getString(R.string.mob) + " \u2014 " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				lineTwo 	= DataUsageCounter.MOBILE_USAGE_TEXT + " (" + mobilePercent + " %) " + getResources().getString(R.string.used);
			}
			if(defaultPrefs.getBoolean("pref_key_show_wifi_data_usage", true) == true) {
				if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 NA";
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
				} else if(wifiQuota == 0) {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 \u221e " + getResources().getString(R.string.left);
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
				} else {
					otherTitle 		= getResources().getString(R.string.wifi2) + " \u2014 " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
					otherDetails	= DataUsageCounter.WIFI_USAGE_TEXT + " (" + wifiPercent + " %) " + getResources().getString(R.string.used);
				}
			} else {
				otherTitle 		= "";
				otherDetails	= "";
			}
			
			break;
		case 3:	//	Wifi usage
			title 	= "W: " + DataUsageCounter.WIFI_USAGE_TEXT;
			lineOne = getResources().getString(R.string.wifi2) + " \u2014 " + DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
				lineTwo 	= "";
			} else if(wifiQuota == 0) {
				lineTwo 	= "";
			} else {
				lineTwo 	= wifiPercent + " % " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			// The Wi-Fi-first cases always list mobile as the second entry;
			// pref_key_show_wifi_data_usage is not consulted here.
			otherTitle 	= getResources().getString(R.string.mob) + " \u2014 " + DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				otherDetails 	= "";
			} else if(mobileQuota == 0) {
				otherDetails 	= "";
			} else {
				otherDetails 	= mobilePercent + " % " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			
			break;
		case 4:	//	Wifi percentage used
			if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
				title 		= "W: 0%";
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 0 % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(wifiQuota == 0) {
				title 		= "W: 0%";
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 0 % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				title 		= "W: " + wifiPercent + "%";
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 " + wifiPercent + " % " + getResources().getString(R.string.used);
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 0 % " + getResources().getString(R.string.used);
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(mobileQuota == 0) {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 0 % " + getResources().getString(R.string.used);
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 " + mobilePercent + " % " + getResources().getString(R.string.used);
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used) + "  |  " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
			}
			
			break;
		case 5:	//	Wifi data left
			/*
			 *	Without a data plan nothing is left to show; without a quota, infinity is shown. 
			 */
			if(dataPrefs.getInt("sp_wifi_dataplan", 0) == 0) {
				title 		= "W: NA";
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 NA";
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(wifiQuota == 0) {
				title 		= "W: \u221e " + getResources().getString(R.string.left);
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 \u221e " + getResources().getString(R.string.left);
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				title 		= "W: " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				lineOne 	= getResources().getString(R.string.wifi2) + " \u2014 " + DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				lineTwo 	= DataUsageCounter.WIFI_USAGE_TEXT + " (" + wifiPercent + " %) " + getResources().getString(R.string.used);
			}
			if(dataPrefs.getInt("sp_mobile_dataplan", 0) == 0) {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 NA";
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else if(mobileQuota == 0) {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 \u221e " + getResources().getString(R.string.left);
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " " + getResources().getString(R.string.used);
			} else {
				otherTitle 		= getResources().getString(R.string.mob) + " \u2014 " + DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left);
				otherDetails	= DataUsageCounter.MOBILE_USAGE_TEXT + " (" + mobilePercent + " %) " + getResources().getString(R.string.used);
			}
			
			break;
		default:
			break;
		}

		// The body joins the primary details, an optional divider, the other entry's title and its
		// details with newlines. Example: case 0 with both plans set and Wi-Fi shown gives
		// lineTwo, the dashed divider, otherTitle and otherDetails on four lines; with no mobile
		// plan, lineTwo is empty, no divider is added and the body starts with otherTitle.
		if(lineTwo.length() != 0) {
			/*
			 * 	Divider between both entries, if there is a second one and the user wants it.
			 */
			if(otherTitle.length() != 0 && defaultPrefs.getBoolean("pref_key_show_divider", true) == true) {
				completeText = lineTwo + "\n----------------------------------";
			} else {
				completeText = lineTwo;
			}
		}
		if(otherTitle.length() != 0) {
			// Avoids a leading newline when there is no primary detail line.
			if(lineTwo.length() == 0) {
				completeText += otherTitle;
			} else {
				completeText += "\n" + otherTitle;
			}
		}
		
		/*
		 * 	Customize secondary line here.
		 */
		if(otherDetails.length() != 0) {
			completeText += "\n" + otherDetails;
		}
		
		// onUpdateData reads this array by position, so the order must stay title, primary line,
		// body.
		return new String[] { title, lineOne, completeText };
	}
	
	@Override
	protected void onUpdateData(int reason) {
		// Usage is refreshed before any stored totals or counter texts are read below.
		usageTracker.updateUsage();

		/*
		 * 	Checks if refresh frequency has been changed by the user.
		 */
		if(updateFrequency != defaultPrefs.getInt("pref_key_update_freq", 15)) {
			updateFrequency = defaultPrefs.getInt("pref_key_update_freq", 15);
			scheduleUpdates();
		}
		
		String title, lineOne, lineTwo;
		String[] displayLines = buildDisplayLines();
		title 	= displayLines[0];
		lineOne = displayLines[1];
		lineTwo = displayLines[2];

		// Tapping the expanded extension opens MainActivity.
		publishUpdate(new ExtensionData()
		.visible(true)
		.icon(R.drawable.ic_launcher)			//	Status Image
		.status(title)								//	Status Title
		.expandedTitle(lineOne)								//	Primary Line
		.expandedBody(lineTwo)								//	Secondary Line
		.clickIntent(new Intent(this, MainActivity.class)));
	}

	@Override
	protected void onInitialize(boolean forcedByUser) {
		// DashClock also asks for an update whenever the screen turns on, alongside the alarm
		// broadcasts.
		setUpdateWhenScreenOn(true);
		scheduleUpdates();
		super.onInitialize(forcedByUser);
	}
	
	@Override
	public void onCreate() {
		// Preferences, the counter and the receiver are set up here so they exist before
		// onInitialize or onUpdateData use them.
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		dataPrefs = this.getSharedPreferences("DashClockDataUsagePrefs", MODE_PRIVATE);
		updateFrequency = defaultPrefs.getInt("pref_key_update_freq", 15);
		usageTracker = new DataUsageCounter(this);
		
		IntentFilter intentFilter = new IntentFilter(actionName);
		usageReceiver = new UpdateReceiver(this);
		// The receiver stays registered for the service's lifetime and is released in onDestroy.
		registerReceiver(usageReceiver, intentFilter);
	    
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {

		Intent service = new Intent();
		service.setAction(actionName);

		// Rebuilt with the same action and request code so it equals the PendingIntent
		// scheduleUpdates passed to setRepeating; cancel only matches an equal PendingIntent.
		PendingIntent cancelIntent = PendingIntent.getBroadcast(this, 100, service, 0);
		alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());
		alarmManager.cancel(cancelIntent);
		
		if(usageReceiver != null) {
			// Releasing the receiver here keeps it from outliving the service.
			unregisterReceiver(usageReceiver);
		}
		
		super.onDestroy();
	}
}
