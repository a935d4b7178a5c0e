/*
 * Checks how DataUsageCounter turns raw device byte counters into saved counts and display text.
 * read() feeds counters through AppStart.setCounters, builds a fresh counter and calls
 * updateUsage. Each reading is therefore measured against what the previous one left in the app's
 * preferences, so the steps in a test depend on their order. Results are read from the static text
 * fields, from mobileBytes and totalBytes, and from the sp_ keys in MainActivityTest.prefs().
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataUsageCounterTest {

	static final int MB = 1024 * 1024;

	static DataUsageCounter read(int mobile, int total) {
		AppStart.setCounters(mobile, total);
		DataUsageCounter counter = new DataUsageCounter(RuntimeEnvironment.getApplication());
		counter.updateUsage();
		return counter;
	}

	@Test
	public void trafficIsAddedAcrossReadingsAndAcrossAReboot() {
		// The first reading only sets the baseline. The second adds 15 - 10 = 5 MB mobile and 40 -
		// 30 = 10 MB total, and Wi-Fi is total minus mobile, 10 - 5 = 5 MB.
		read(10 * MB, 30 * MB);
		read(15 * MB, 40 * MB);
		assertEquals("5 MB", DataUsageCounter.MOBILE_USAGE_TEXT);
		assertEquals("5 MB", DataUsageCounter.WIFI_USAGE_TEXT);

		// After a reboot the device counters start again from zero.
		DataUsageCounter counter = read(2 * MB, 3 * MB);
		// Both counters fell below the last reading, so the new values count in full: mobile 5 + 2
		// = 7 MB, total 10 + 3 = 13 MB, Wi-Fi 13 - 7 = 6 MB.
		assertEquals(7 * MB, counter.mobileBytes);
		assertEquals(13 * MB, counter.totalBytes);
		assertEquals("7 MB", DataUsageCounter.MOBILE_USAGE_TEXT);
		assertEquals("6 MB", DataUsageCounter.WIFI_USAGE_TEXT);
		assertEquals(7L * MB, MainActivityTest.prefs().getLong("sp_mobile", 0));

		// A count is saved at shutdown.
		AppStart.setCounters(4 * MB, 5 * MB);
		// The broadcast only arrives once the main looper is idled, and it adds 4 - 2 = 2 MB to
		// the saved 7 MB.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9L * MB, MainActivityTest.prefs().getLong("sp_mobile", 0));
	}

	@Test
	public void aDeviceWithoutCountersShowsNA() {
		read(-1, -1);
		assertEquals("NA", DataUsageCounter.MOBILE_USAGE_TEXT);
		assertEquals("NA", DataUsageCounter.WIFI_USAGE_TEXT);
		assertEquals("", DataUsageCounter.MOBILE_REMAINING_TEXT);
	}

	@Test
	public void aBrieflyUnavailableMobileCounterKeepsItsCountAndCountsOnWhenItReturns() {
		read(10 * MB, 30 * MB);
		read(15 * MB, 40 * MB);
		// Mobile can't be read while the total moves from 40 to 45. When it returns at 18 it
		// counts from the last good reading of 15, giving 5 + 3 = 8 MB, and the total is 10 + 5 +
		// 1 = 16 MB.
		read(-1, 45 * MB);
		assertEquals("NA", DataUsageCounter.MOBILE_USAGE_TEXT);
		DataUsageCounter counter = read(18 * MB, 46 * MB);
		assertEquals(8 * MB, counter.mobileBytes);
		assertEquals(16 * MB, counter.totalBytes);
	}

	@Test
	public void unitsAndDecimalsFollowTheAmountAndTheNumberFormatSetting() {
		// The stored device counters are seeded at 1 to match read(1, 1), so the reading adds
		// nothing. Wi-Fi shows 3 GB + 1.5 MB - 1.5 MB = 3 GB, and 1.5 MB used against a 1 MB quota
		// leaves 0 kB.
		MainActivityTest.prefs().edit().putLong("sp_mobile", 1536 * 1024L).putLong("sp_stored_mobile", 1)
				.putLong("sp_total", 3L * 1024 * MB + 1536 * 1024L).putLong("sp_stored_total", 1)
				.putInt("sp_mobile_quota", 1).commit();
		read(1, 1);
		assertEquals("1.5 MB", DataUsageCounter.MOBILE_USAGE_TEXT);
		assertEquals("3 GB", DataUsageCounter.WIFI_USAGE_TEXT);
		assertEquals("0 kB", DataUsageCounter.MOBILE_REMAINING_TEXT);
		assertEquals("47 GB", DataUsageCounter.WIFI_REMAINING_TEXT);

		// Formatting "0" drops decimals: 1000 bytes shows as 1 kB, and 1048576 - 1000 = 1047576
		// bytes left is 1023.02 kB, shown as 1023 kB.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("pref_key_data_counter_formatting", "0").commit();
		MainActivityTest.prefs().edit().putLong("sp_mobile", 1000).commit();
		read(1, 1);
		assertEquals("1 kB", DataUsageCounter.MOBILE_USAGE_TEXT);
		assertEquals("1023 kB", DataUsageCounter.MOBILE_REMAINING_TEXT);
	}
}
