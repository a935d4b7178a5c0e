/*
 * STAND-IN for AdMob's banner view, which can't be had here (see README). It fetches nothing: a
 * loaded banner is a plain bar with the word "Ad", so the screen shows where the ad sits. A paused
 * or destroyed banner loads nothing more.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	AdSize adSize = AdSize.SMART_BANNER;
	boolean paused, destroyed;

	public AdView(Context context) {
		super(context);
	}

	/** The stand-in serves no ad units. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void loadAd(AdRequest request) {
		if (paused || destroyed) {
			return;
		}
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFFFE082);
		setHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
	}

	public void destroy() {
		destroyed = true;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
