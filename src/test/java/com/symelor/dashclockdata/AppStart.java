package com.symelor.dashclockdata;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, with Robolectric as the device, and prints what the main screen
 * shows. Run on demand (README): mvn -q test -Dtest=AppStart [-Dmobile=BYTES] [-Dtotal=BYTES]
 * [-Dpng=FILE]. The traffic counters are read once at the first start and once at this start, so
 * the given bytes show as counted usage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		countTraffic(Integer.getInteger("mobile", 0), Integer.getInteger("total", 0));

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ActionBar bar = activity.getActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			activity.pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("== Tab: " + bar.getTabAt(i).getText()
					+ (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
			printTexts(((DataUsageFragment) activity.pagerAdapter.instantiateItem(activity.pager, i)).getView());
		}
		android.app.Dialog notice = ShadowDialog.getLatestDialog();
		if (notice != null && notice.isShowing()) {
			System.out.println("== Dialog on top:");
			printTexts(notice.getWindow().getDecorView());
		}
		activity.pager.setCurrentItem(0, false);
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/app-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}

	/** An earlier reading on this device, then counters that have moved by the given bytes since. */
	static void countTraffic(int mobileBytes, int totalBytes) {
		setCounters(1, 1);
		new DataUsageCounter(RuntimeEnvironment.getApplication()).updateUsage();
		setCounters(1 + mobileBytes, 1 + totalBytes);
	}

	static void setCounters(int mobile, int total) {
		ShadowTrafficStats.setMobileRxBytes(mobile);
		ShadowTrafficStats.setMobileTxBytes(0);
		ShadowTrafficStats.setTotalRxBytes(total);
		ShadowTrafficStats.setTotalTxBytes(0);
	}

	static void printTexts(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
