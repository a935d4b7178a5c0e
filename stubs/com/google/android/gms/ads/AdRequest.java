/*
 * STAND-IN for AdMob's ad request, which can't be had here (see README).
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
