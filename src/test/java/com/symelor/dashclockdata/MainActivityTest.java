package com.symelor.dashclockdata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static String pageText(MainActivity activity, int page, int id) {
		DataUsageFragment fragment = (DataUsageFragment) activity.pagerAdapter.instantiateItem(activity.pager, page);
		return ((TextView) fragment.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndPagesStayInStepAndPagesShowCountedUsage() {
		AppStart.setCounters(1, 1);
		new DataUsageCounter(RuntimeEnvironment.getApplication()).updateUsage();
		AppStart.setCounters(1 + 150 * 1024 * 1024, 1 + 500 * 1024 * 1024);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Mobile", bar.getTabAt(0).getText());
		assertEquals("Wi-Fi", bar.getTabAt(1).getText());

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
}
