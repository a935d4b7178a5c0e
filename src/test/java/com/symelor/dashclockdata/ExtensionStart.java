package com.symelor.dashclockdata;

import android.content.Intent;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.google.android.apps.dashclock.api.ExtensionData;
import com.google.android.apps.dashclock.api.internal.IExtension;
import com.google.android.apps.dashclock.api.internal.IExtensionHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Does DashClock's part, which can't be had here: binds DataUsageExtension, initializes it with a
 * host of its own, asks for an update and prints what the extension publishes. Run on demand
 * (README): mvn -q test -Dtest=ExtensionStart [-Dmobile=BYTES] [-Dtotal=BYTES]
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionStart {

	/** Binds the extension as DashClock does; what it publishes goes to the queue. */
	static IExtension bind(final BlockingQueue<ExtensionData> published) throws Exception {
		IExtensionHost host = new IExtensionHost.Stub() {
			@Override
			public void publishUpdate(ExtensionData data) {
				published.add(data);
			}

			@Override
			public void addWatchContentUris(String[] uris) {
			}

			@Override
			public void setUpdateWhenScreenOn(boolean updateWhenScreenOn) {
			}

			@Override
			public void removeAllWatchContentUris() {
			}
		};
		DataUsageExtension service = Robolectric.buildService(DataUsageExtension.class).create().get();
		IExtension extension = IExtension.Stub.asInterface(service.onBind(new Intent(DashClockExtension.ACTION_EXTENSION)));
		extension.onInitialize(host, false);
		return extension;
	}

	/** Waits for the next update the extension publishes. */
	static ExtensionData next(BlockingQueue<ExtensionData> published) throws Exception {
		ExtensionData data = published.poll(10, TimeUnit.SECONDS);
		if (data == null) {
			throw new AssertionError("the extension published nothing");
		}
		return data;
	}

	@Test
	public void start() throws Exception {
		AppStart.countTraffic(Integer.getInteger("mobile", 0), Integer.getInteger("total", 0));

		BlockingQueue<ExtensionData> published = new LinkedBlockingQueue<ExtensionData>();
		bind(published).onUpdate(DashClockExtension.UPDATE_REASON_INITIAL);
		ExtensionData data = next(published);
		System.out.println("status:         " + data.status());
		System.out.println("expanded title: " + data.expandedTitle());
		System.out.println("expanded body:  " + data.expandedBody());
	}
}
