/*
 * Exercises DataUsageExtension end to end through ExtensionStart.bind, with 150 MB mobile out of
 * 500 MB total counted before each test, which leaves 350 MB for Wi-Fi. Each onUpdate makes the
 * host stub put one ExtensionData on the published queue, and ExtensionStart.next takes it. Every
 * update must be taken before the next one is read. Plans and quotas go into the app's own
 * preferences, and display settings into the default ones.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class ExtensionTest {

	static final String DIVIDER = "\n----------------------------------\n";

	final BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<ExtensionData>();
	SharedPreferences settings;

	@Before
	public void countUsage() {
		settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		AppStart.countTraffic(150 * 1024 * 1024, 500 * 1024 * 1024);
	}

	static void plans(int mobileQuota, int wifiQuota) {
		MainActivityTest.prefs().edit().putInt("sp_mobile_dataplan", 1).putInt("sp_mobile_quota", mobileQuota)
				.putInt("sp_wifi_dataplan", 1).putInt("sp_wifi_quota", wifiQuota).commit();
	}

	/**
	 * The mode is committed before onUpdate so that the update reads it.
	 */
	String[] lines(IExtension extension, String mode) throws Exception {
		settings.edit().putString("pref_key_primary_counter", mode).commit();
		extension.onUpdate(DashClockExtension.UPDATE_REASON_SETTINGS_CHANGED);
		ExtensionData data = ExtensionStart.next(published);
		return new String[] {data.status(), data.expandedTitle(), data.expandedBody()};
	}

	static void assertLines(String[] actual, String... expected) {
		assertEquals(expected[0], actual[0]);
		assertEquals(expected[1], actual[1]);
		assertEquals(expected[2], actual[2]);
	}

	@Test
	public void publishesTheCountedUsageAndRefreshesOnItsAlarmAndWhenTheAppStops() throws Exception {
		// Quotas are in MB: 150 of 200 is 75 % with 50 MB left. 51200 MB is 50 GB, and 50 GB less
		// 350 MB leaves 49.66 GB.
		plans(200, 51200);
		ExtensionStart.bind(published).onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
		ExtensionData data = ExtensionStart.next(published);
		assertEquals("M: 150 MB", data.status());
		assertEquals("Mobile \u2014 150 MB used", data.expandedTitle());
		assertEquals("75 % used  |  50 MB left" + DIVIDER + "Wi-Fi \u2014 350 MB used\n0 % used  |  49.66 GB left",
				data.expandedBody());
		// With no frequency setting saved, the extension's alarm repeats every 15 minutes.
		assertEquals(15 * 60 * 1000, ResetServiceTest.alarms().get(0).interval);

		// Stopping MainActivity makes the extension publish again, which next consumes, and the
		// alarm is rescheduled at the new 5 minute frequency.
		settings.edit().putInt("pref_key_update_freq", 5).commit();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		ExtensionStart.next(published);
		assertEquals(5 * 60 * 1000, ResetServiceTest.alarms().get(0).interval);
	}

	@Test
	public void eachPrimaryCounterModeWithPlansAndAZeroWifiQuota() throws Exception {
		// A zero Wi-Fi quota gives 0 % used and ∞ left, and in mode 0 the Wi-Fi percent line is
		// left out.
		plans(200, 0);
		IExtension extension = ExtensionStart.bind(published);
		assertLines(lines(extension, "0"), "M: 150 MB", "Mobile \u2014 150 MB used",
				"75 % used  |  50 MB left" + DIVIDER + "Wi-Fi \u2014 350 MB used");
		assertLines(lines(extension, "1"), "M: 75%", "Mobile \u2014 75 % used",
				"150 MB used  |  50 MB left" + DIVIDER + "Wi-Fi \u2014 0 % used\n350 MB used");
		assertLines(lines(extension, "2"), "M: 50 MB left", "Mobile \u2014 50 MB left",
				"150 MB (75 %) used" + DIVIDER + "Wi-Fi \u2014 \u221e left\n350 MB used");
		assertLines(lines(extension, "3"), "W: 350 MB", "Wi-Fi \u2014 350 MB used",
				"Mobile \u2014 150 MB used\n75 % used  |  50 MB left");
		assertLines(lines(extension, "4"), "W: 0%", "Wi-Fi \u2014 0 % used",
				"350 MB used" + DIVIDER + "Mobile \u2014 75 % used\n150 MB used  |  50 MB left");
		assertLines(lines(extension, "5"), "W: \u221e left", "Wi-Fi \u2014 \u221e left",
				"350 MB used" + DIVIDER + "Mobile \u2014 50 MB left\n150 MB (75 %) used");
	}

	@Test
	public void withoutPlansAndWithTheDividerOrWifiLineSwitchedOff() throws Exception {
		// Without plans, the modes that need a quota show NA for what is left and 0 % for what is
		// used.
		IExtension extension = ExtensionStart.bind(published);
		assertLines(lines(extension, "0"), "M: 150 MB", "Mobile \u2014 150 MB used", "Wi-Fi \u2014 350 MB used");
		assertLines(lines(extension, "2"), "M: NA", "Mobile \u2014 NA", "150 MB used" + DIVIDER + "Wi-Fi \u2014 NA\n350 MB used");
		assertLines(lines(extension, "4"), "W: 0%", "Wi-Fi \u2014 0 % used",
				"350 MB used" + DIVIDER + "Mobile \u2014 0 % used\n150 MB used");

		// With the divider off, the two sections are joined by a single newline.
		settings.edit().putBoolean("pref_key_show_divider", false).commit();
		assertLines(lines(extension, "1"), "M: 0%", "Mobile \u2014 0 % used", "150 MB used\nWi-Fi \u2014 0 % used\n350 MB used");
		// Hiding Wi-Fi drops the Wi-Fi section from a mobile-first mode.
		settings.edit().putBoolean("pref_key_show_wifi_data_usage", false).commit();
		assertLines(lines(extension, "1"), "M: 0%", "Mobile \u2014 0 % used", "150 MB used");
		// A Wi-Fi-first mode still shows the mobile lines.
		assertLines(lines(extension, "5"), "W: NA", "Wi-Fi \u2014 NA", "350 MB used\nMobile \u2014 NA\n150 MB used");
	}
}
