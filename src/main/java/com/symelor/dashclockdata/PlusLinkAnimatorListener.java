package com.symelor.dashclockdata;

import android.animation.Animator;
import android.content.ActivityNotFoundException;

/**
 * Opens the Google+ link when the button's scale animation ends, but only after a release has set
 * googlePlusAnimating.
 */
class PlusLinkAnimatorListener implements Animator.AnimatorListener {

    //when the scale animation has finished,
    //open google plus if the button has been released
    //open web browser if no google plus app is installed
    final AboutActivity aboutActivity;
    PlusLinkAnimatorListener(AboutActivity activity)
    {
        aboutActivity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The shrink on press clears this flag, so its end opens nothing.
        if (aboutActivity.googlePlusAnimating) {
            try{
                aboutActivity.openGooglePlus();
            } catch(ActivityNotFoundException e){
                // No app handled the intent, so the page opens in a browser instead.
                aboutActivity.openWebPage("https://plus.google.com/000000000000000000000");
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
