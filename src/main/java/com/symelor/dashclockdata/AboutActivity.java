/*
 * Shows the app's About screen and sends each tap to an outside destination. initViews binds views
 * from the inflated layout, makes this activity the click handler for the three text views and the
 * share and rate buttons, and gives the two social image buttons their own touch and animator
 * listeners built around this activity. onClick dispatches on view id, and the Play Store links
 * fall back to the web listing when no app handles market URIs.
 */
package com.symelor.dashclockdata;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.symelor.dashclockdata.dialog.ChangeLogDialog;

public class AboutActivity extends Activity implements OnClickListener {

	/*
	 *	For animation styles in Google+ button and Facebook button.
	 */
	DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	/**
	 * A tension of 10 overshoots far more than the default of 2.
	 */
	OvershootInterpolator overshootInterpolator = new OvershootInterpolator(10);
	boolean facebookAnimating = false;
	boolean googlePlusAnimating = false;
	
	TextView appTextView, urlTextView, changeLogTextView;
	Button shareButton, rateButton;
	ImageButton facebookButton, googlePlusButton;
	
	private void initViews() {
		appTextView = (TextView) findViewById(R.id.textViewApp);
		appTextView.setOnClickListener(this);
		urlTextView = (TextView) findViewById(R.id.textViewURL);
	    // setPaintFlags replaces the existing flags, leaving only underline and anti-aliasing.
	    urlTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		urlTextView.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.buttonShare);
		shareButton.setOnClickListener(this);
		rateButton = (Button) findViewById(R.id.buttonRate);
		rateButton.setOnClickListener(this);
		changeLogTextView = (TextView) findViewById(R.id.textViewChangeLog);
		changeLogTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		changeLogTextView.setOnClickListener(this);
		facebookButton = (ImageButton) findViewById(R.id.imageButtonFacebook);
	    // View.animate() returns the same animator for a view every time, so this 200 ms duration
	    // and the listener set below apply to each later animation of the button.
	    facebookButton.animate().setDuration(200);
	    facebookButton.setOnTouchListener(new PressScaleListener(AboutActivity.this));
	    facebookButton.animate().setListener(new FacebookLinkAnimatorListener(AboutActivity.this));
	    googlePlusButton = (ImageButton) findViewById(R.id.imageButtonGooglePlus);
	    googlePlusButton.animate().setDuration(200);
	    googlePlusButton.setOnTouchListener(new ScaleTouchListener(AboutActivity.this));
	    googlePlusButton.animate().setListener(new PlusLinkAnimatorListener(AboutActivity.this));
	}
	
	/**
	 * Any exception, such as ActivityNotFoundException when nothing can open the URL, is only
	 * logged, so callers need no handler.
	 */
	final void openWebPage(String url) {
	    try {
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	    } catch (Exception e) {
	    	Log.e("Exception Caught", "Exception in openWebPage method " + e.toString());
	    }
	}
	
	private void shareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body));
	    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
	}
	
	/**
	 * Unlike openWebPage, this lets ActivityNotFoundException propagate when no app handles the fb
	 * URI.
	 */
	final void openFacebook() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}

	/**
	 * Names one explicit activity class, so startActivity throws ActivityNotFoundException when
	 * that app is absent; nothing here catches it.
	 */
	final void openGooglePlus() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");  
		intent.putExtra("customAppUri", "100000000000000000000");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}
	
	/**
	 * Throws ActivityNotFoundException when no store app is installed; onClick catches it to open
	 * the web listing instead.
	 */
	private void openPlayStore() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.symelor.dashclockdata"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}
	
	private void showChangeLog() {
		DialogFragment dialog = new ChangeLogDialog();
		dialog.show(getFragmentManager(), "change_log");
	}
	
	@Override
	public void onClick(View v) {
		// Unlisted ids do nothing; the social buttons never reach here because only touch
		// listeners, not this click listener, are set on them.
		switch(v.getId()) {
		case R.id.textViewApp:
			try {
				openPlayStore();
			} catch(ActivityNotFoundException anf) {
				openWebPage("https://play.google.com/store/apps/details?id=com.symelor.dashclockdata");
			}			
			break;
		case R.id.textViewURL:
			openWebPage("http://www.appmaker.example");
			break;
		case R.id.buttonShare:
			shareApp();
			break;
		case R.id.buttonRate:
			try {
				openPlayStore();
			} catch(ActivityNotFoundException anf) {
				openWebPage("https://play.google.com/store/apps/details?id=com.symelor.dashclockdata");
			}
			break;
		case R.id.textViewChangeLog:
			showChangeLog();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ActionBar actionBar = getActionBar();
        // getActionBar returns null for themes without an action bar; the empty catch lets the
        // screen open without the Up arrow in that case.
        try {
        	actionBar.setDisplayHomeAsUpEnabled(true);
        } catch(NullPointerException e) {
        	
        }
		// Must come after setContentView, since findViewById searches only the inflated layout.
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes this screen; returning true marks the event handled.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
