/*
 * A touch listener that shrinks the activity's facebook button to 70% on press, using a
 * decelerating curve. On release it springs the button back to full size with overshoot. It also
 * sets the activity's facebookAnimating flag false on press and true on release.
 */
package com.symelor.dashclockdata;

import android.view.MotionEvent;
import android.view.View;

// Shrink the facebook button on press then scale back to normal on release
class PressScaleListener implements View.OnTouchListener {
	final AboutActivity activity;

	PressScaleListener(AboutActivity act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.facebookButton.animate()
			.setInterpolator(activity.decelerateInterpolator)
			.scaleX(0.7f)
			.scaleY(0.7f);
			activity.facebookAnimating = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.facebookButton.animate()
			.setInterpolator(activity.overshootInterpolator)
			.scaleX(1.0f)
			.scaleY(1.0f);
			activity.facebookAnimating = true;
		}

		// Returning false leaves the event unconsumed, so the button's own click handling still
		// runs.
		return false;
	}
}
