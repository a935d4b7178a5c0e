/*
 * Shrinks the Google+ button to 70% while it is pressed and springs it back on release, setting
 * the activity's googlePlusAnimating flag that PlusLinkAnimatorListener reads when an animation
 * ends.
 */
package com.symelor.dashclockdata;

import android.view.MotionEvent;
import android.view.View;

class ScaleTouchListener implements View.OnTouchListener {
    final AboutActivity aboutActivity;
    ScaleTouchListener(AboutActivity activity){
        //get current instance of the activity
        aboutActivity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            aboutActivity.googlePlusButton.animate().setInterpolator(aboutActivity.decelerateInterpolator).scaleX(0.7f).scaleY(0.7f);
            // Cleared on press so the end of the shrink animation does not count as a release.
            aboutActivity.googlePlusAnimating = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            aboutActivity.googlePlusButton.animate().setInterpolator(aboutActivity.overshootInterpolator).scaleX(1f).scaleY(1f);
            aboutActivity.googlePlusAnimating = true;
        }
        // Returning false leaves the event unconsumed, so the view's other touch handling still
        // runs.
        return false;
    }
}
