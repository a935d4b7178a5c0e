/*
 * Robolectric tests of AboutActivity. Each clicks or touches a view and checks the intent the
 * activity started, the dialog shown or whether it finished. browserOnly and touch are setup steps
 * for the second test, which checks the web fallbacks and the buttons that act on release.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void shareRateWebsiteChangeLogAndTheUpArrowDoWhatTheySay() {
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		activity.shareButton.performClick();
		// The share intent is wrapped, so the ACTION_SEND intent is read from the started intent's
		// EXTRA_INTENT.
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		activity.rateButton.performClick();
		assertEquals("market://details?id=com.symelor.dashclockdata", shadow.getNextStartedActivity().getDataString());
		activity.urlTextView.performClick();
		assertEquals("http://www.appmaker.example", shadow.getNextStartedActivity().getDataString());
		activity.changeLogTextView.performClick();
		// Idling the main looper lets the change log dialog be shown before its message is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.change_log_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadow.clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Registers a browser for the three web pages only and turns on activity checking. Any other
	 * intent the activity starts, such as one for the store or a social app, then finds no
	 * activity and throws ActivityNotFoundException.
	 */
	static void browserOnly() {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		for (String page : new String[] {"https://play.google.com/store/apps/details?id=com.symelor.dashclockdata",
				"http://www.facebook.com/ExampleDeveloper", "https://plus.google.com/000000000000000000000"}) {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		}
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/**
	 * Sends one touch event at (1, 1) with equal down and event times. It then runs the main
	 * looper 500 ms ahead, so work posted with a delay up to that long runs before the asserts.
	 */
	static void touch(android.view.View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void withoutTheStoreOrSocialAppsTheWebPagesOpenAndTheButtonsOpenOnlyOnRelease() {
		browserOnly();
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		activity.appTextView.performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.symelor.dashclockdata",
				shadow.getNextStartedActivity().getDataString());

		touch(activity.facebookButton, MotionEvent.ACTION_DOWN);
		// Pressing shrinks the button to 0.7 scale and starts nothing. Only the release restores
		// scale 1 and opens the page.
		assertEquals(0.7f, activity.facebookButton.getScaleX(), 0.01f);
		assertNull(shadow.getNextStartedActivity());
		touch(activity.facebookButton, MotionEvent.ACTION_UP);
		assertEquals(1f, activity.facebookButton.getScaleX(), 0.01f);
		assertEquals("http://www.facebook.com/ExampleDeveloper", shadow.getNextStartedActivity().getDataString());

		touch(activity.googlePlusButton, MotionEvent.ACTION_DOWN);
		assertNull(shadow.getNextStartedActivity());
		touch(activity.googlePlusButton, MotionEvent.ACTION_UP);
		assertEquals("https://plus.google.com/000000000000000000000", shadow.getNextStartedActivity().getDataString());
	}
}
