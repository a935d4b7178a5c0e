package com.symelor.dashclockdata;

import android.animation.Animator;
import android.content.ActivityNotFoundException;

/**
 * Opens the Facebook link when the button's scale animation ends, but only while facebookAnimating
 * is set.
 */
class FacebookLinkAnimatorListener implements Animator.AnimatorListener {

    //when the scale animation has finished,
    //open facebook if the button has been released
    //open web browser if no facebook app is installed
    final AboutActivity aboutActivity;
    FacebookLinkAnimatorListener(AboutActivity activity)
    {
        aboutActivity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // When the flag is clear, the end of the animation does nothing.
        if (aboutActivity.facebookAnimating) {
            try{
                aboutActivity.openFacebook();
            } catch(ActivityNotFoundException e){
                // No app handled the intent, so the page opens in a browser instead.
                aboutActivity.openWebPage("http://www.facebook.com/ExampleDeveloper");
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
};
