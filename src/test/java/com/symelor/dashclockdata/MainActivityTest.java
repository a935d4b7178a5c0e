/*
 * Drives MainActivity under Robolectric and checks its tabs, pages, plan display, ads and update
 * notice. prefs() opens the app's own preference file, which other test classes also use. start()
 * runs the full lifecycle and idles the main looper so posted work has run before the checks.
 * page() and pageText() reach a page's fragment and its text views through the pager adapter.
 * logged() searches the log for actions that leave no other trace.
 */
package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);
	}

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static DataUsageFragment page(MainActivity activity, int page) {
		// instantiateItem gives the fragment the adapter holds for that position, so its view can
		// be searched after start.
		return (DataUsageFragment) activity.pagerAdapter.instantiateItem(activity.pager, page);
	}

	static String pageText(MainActivity activity, int page, int id) {
		return ((TextView) page(activity, page).getView().findViewById(id)).getText().toString();
	}

	static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppBrain")) {
			// A substring match on any entry under the tag is enough.
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void tabsAndPagesStayInStepAndPagesShowCountedUsage() {
		// 150 MB mobile of 500 MB total leaves 350 MB for the Wi-Fi page.
		AppStart.countTraffic(150 * 1024 * 1024, 500 * 1024 * 1024);
		MainActivity activity = start();
		ActionBar bar = activity.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Mobile", bar.getTabAt(0).getText());
		assertEquals("Wi-Fi", bar.getTabAt(1).getText());

		// Both directions are checked: selecting a tab moves the pager, and moving the pager
		// selects the tab. The looper is idled after each change before reading.
		bar.selectTab(bar.getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, activity.pager.getCurrentItem());
		activity.pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bar.getSelectedNavigationIndex());

		assertEquals("150 MB", pageText(activity, 0, R.id.textViewData));
		assertEquals("350 MB", pageText(activity, 1, R.id.textViewData));
		assertEquals("Quota  :  Not set", pageText(activity, 0, R.id.textViewQuota));
	}

	@Test
	public void menuAndPlanIconOpenTheirScreens() {
		MainActivity activity = start();
		DataUsageFragment wifiPage = page(activity, 1);
		// The plan icon on the Wi-Fi page opens DataPlanActivity with bundle_type 1.
		wifiPage.getView().findViewById(R.id.ivSettings).performClick();
		Intent plan = shadowOf(activity).getNextStartedActivity();
		assertEquals(DataPlanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals(1, plan.getIntExtra("bundle_type", -1));

		wifiPage.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		wifiPage.onOptionsItemSelected(new RoboMenuItem(R.id.action_apps));
		// "More apps" starts no activity that can be seen here, so it is checked through the log.
		assertTrue(logged("more apps"));
	}

	@Test
	public void aPageWithAPlanShowsWhatIsLeftAndTurnsRedFrom75Percent() {
		// 150 of a 200 MB quota is exactly 75 %, and there the bar is red. Plan type 1 shows as
		// weekly and reset day 1 as Monday.
		AppStart.countTraffic(150 * 1024 * 1024, 150 * 1024 * 1024);
		prefs().edit().putInt("sp_mobile_dataplan", 1).putInt("sp_mobile_quota", 200).putInt("sp_mobile_plantype", 1)
				.putInt("sp_mobile_resetday", 1).commit();
		MainActivity activity = start();
		assertEquals("50 MB left", pageText(activity, 0, R.id.textViewDataLeft));
		assertEquals("75% used", pageText(activity, 0, R.id.textViewProgress));
		assertEquals("Quota  :  200 MB", pageText(activity, 0, R.id.textViewQuota));
		assertEquals("Plan type  :  Weekly", pageText(activity, 0, R.id.textViewPlanType));
		assertEquals("Auto reset  :  Every Monday", pageText(activity, 0, R.id.textViewReset));
		ProgressBar bar = (ProgressBar) page(activity, 0).getView().findViewById(R.id.progressBar);
		assertEquals(R.drawable.progressbar_red, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());

		// 150 of 201 is 74.6 %, shown as 74 %, so the percentage is cut rather than rounded, and
		// the bar goes back to blue. Refresh rereads the saved quota.
		prefs().edit().putInt("sp_mobile_quota", 201).commit();
		page(activity, 0).onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
		assertEquals("74% used", pageText(activity, 0, R.id.textViewProgress));
		assertEquals(R.drawable.progressbar_blue, shadowOf(bar.getProgressDrawable()).getCreatedFromResId());
	}

	@Test
	public void aNewStartWithNothingOwnedSavesNotAdFreeAndShowsTheBannerAndTheExitAd() {
		// A first start with nothing owned saves isAdFree as false, and the banner is the last
		// child of the main layout.
		MainActivity activity = start();
		assertTrue(prefs().contains("isAdFree"));
		assertFalse(prefs().getBoolean("isAdFree", true));
		LinearLayout screen = (LinearLayout) activity.findViewById(R.id.mainLayout);
		AdView banner = (AdView) screen.getChildAt(screen.getChildCount() - 1);
		assertEquals("Ad", banner.getText().toString());

		// Back finishes the activity and logs the exit ad.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(logged("exit ad"));
	}

	@Test
	public void anAdFreeUserGetsNoBannerAndNoExitAd() {
		// The store can't be reached, so the saved state stands.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(InAppBillingService.ACTION_BIND);
		// With the saved ad-free state, the main layout keeps its single child with no banner
		// added, and back logs no exit ad.
		prefs().edit().putBoolean("isAdFree", true).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout screen = (LinearLayout) activity.findViewById(R.id.mainLayout);
		assertEquals(1, screen.getChildCount());
		activity.onBackPressed();
		assertFalse(logged("exit ad"));
	}

	@Test
	public void theUpdateNoticeShowsOnAFirstStartAndNotAgainOnceDismissed() {
		// setup() alone already shows the notice. The positive button dismisses it and saves
		// version_code 1.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(notice.isShowing());
		assertEquals(1, prefs().getInt("version_code", 0));
		first.pause().stop().destroy();

		// Clearing the dialog record lets the second start's check see only the dialogs that start
		// opens.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
