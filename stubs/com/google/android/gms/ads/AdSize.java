/*
 * STAND-IN for AdMob's banner size, which can't be had here (see README).
 */
package com.google.android.gms.ads;

public class AdSize {
	/** A banner across the whole width, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
