package com.symelor.dashclockdata;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Patterns;
import android.widget.LinearLayout;

import com.appbrain.AppBrain;
import com.symelor.dashclockdata.billing.AuthToken;
import com.symelor.dashclockdata.billing.LicenseChecker;
import com.symelor.dashclockdata.billing.LicenseListener;
import com.symelor.dashclockdata.dialog.DialogListener;
import com.symelor.dashclockdata.dialog.UpdateNoticeDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.regex.Pattern;

public class MainActivity extends FragmentActivity implements DialogListener {
    /*
	 * 	Stores the last seen version code and the ad-free state.
	 */
	SharedPreferences prefs;
    /**
     * Returns 0 when the package lookup fails. That matches the stored default, so no update
     * notice appears in that case.
     */
    private int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        
        return versionCode;
    }
	/**
	 * Decodes Base64 and then reverses the characters. isLicensed applies the same two steps in
	 * the opposite direction.
	 */
	private String decodeString(String temp) {
        byte[] data = Base64.decode(temp.getBytes(), Base64.DEFAULT);
        String base64String = new String(data);
        base64String = new StringBuilder(base64String).reverse().toString();
        return base64String;
    }
    /*
	 * 	Pager Setup
	 */
	MainPagerAdapter pagerAdapter;
	ViewPager pager;
	private void setupPager() {
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ActionBarPageListener(this));
	}
	
	//	Used for setting up Tab-Navigation in the Action Bar.
    private void setupTabs() {
        ActionBar actionBar = getActionBar();
         
        //	Set tab-style navigation in the Action Bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
         
        MainTabListener tabListener = new MainTabListener(this);
        actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.mob)).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(getResources().getString(R.string.wifi2)).setTabListener(tabListener));
    }
    
    /*
     * 	AdMob Configurations
     */
    final String ADMOB_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private AdView adView;
    private void setupAdView() {
        adView = new AdView(this);
        adView.setAdUnitId(ADMOB_AD_UNIT_ID);
        adView.setAdSize(AdSize.SMART_BANNER);

        LinearLayout currentScreen = (LinearLayout) findViewById(R.id.mainLayout);
        // The banner is appended last in mainLayout, after the pager.
        currentScreen.addView(adView);
        //	Load an ad into the AdMob banner view
        adView.loadAd(new AdRequest.Builder().build());
    }
    
    //	In-App Billing
    private final String removeAdsKey = "remove_ads";
    private final String actionKey = "intent_filter";
    LicenseChecker licenseChecker;
    
    private void initLicense() {
    	// Each piece is decoded and reversed on its own before joining, so the pieces cannot be
    	// merged or reordered.
    	String key = decodeString("bGVRa0pzTGRhK1hIT20wcGRCMVQyOUxpMGJLZjVGeXFDVzhTNm9jUm93Z0Fheno5U1M3UlNuQUVRQUNLZ0NCSUlNQThRQUNPQUFGRVFBQjB3OUdpa2hxa2dCTkFqSUJJSU0=")
    					+ decodeString("eXUyZFh3Z0dJT3Rqd0xZb2NpbkVuUGlvSHFuZTlkT2JFdWdvNGRObGRLWnp1ZFBHVmY3VTdjYVliaCtyRTZQcXZlMzlacGt0WHRNUFFCMXdmd2M0UlltK1hWNkEvSU9GS2I=")
    					+ decodeString("TXZqZzBNNjBUckgzc2tQeG1iN2piRE04VkYrQlZkS2NpOVcwK1Z3OFlwRjRkeDdIdm0zNmhoUExDYnFLejdCS2xZdnQvaXArdkQxV3p5RE9RYi93cFhidU1oQzdVS1hGZWc=")
    					+ decodeString("QkFRQURJd2RLa1I0eEc1d3JucHA5Qm9NMUpaY1lraGtiaEtSUFRvUkpiQTRLbk5rNWY4ckNqWHpsMWJ2cjhPMmxZVWdXeG56WC8wTzI0MnlsQ09MaDBNdkdWUXhOYUhQOVI=");
    	
    	licenseChecker = new LicenseChecker(this, key);
        licenseChecker.startSetup(new PurchaseQueryListener(this));
	}

	LicenseListener licenseListener = new InventoryResultListener(this);
    
    @Override
    public void onDialogDismissed(DialogFragment dialog) {
        // Storing the current version keeps the notice from showing again until the version code
        // changes.
        prefsEditor = prefs.edit();
        //put the current version into sharedpref
        prefsEditor.putInt("version_code", getAppVersionCode());
        prefsEditor.commit();
    }
	
	SharedPreferences.Editor prefsEditor;
	boolean adLoaded;
	/**
     * Returns true if the token's payload matches the reversed Base64 form of an e-mail account on the device.
     */
    boolean isLicensed(AuthToken authToken) {
    	String authTempString = authToken.getPayload();
    	String encodeString = "";
    	
    	// A null or empty payload is rejected before the accounts are read.
    	if(authTempString == null || authTempString.length() == 0) {
    		return false;
    	}
    	
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if(emailPattern.matcher(account.name).matches()) {            	
            	// Base64.DEFAULT appends a trailing newline, and the reversal moves it to the
            	// front. The payload has to match that exact form.
            	byte[] data = Base64.encode(account.name.getBytes(), Base64.DEFAULT);
                encodeString = new String(data);
                encodeString = new StringBuilder(encodeString).reverse().toString();
                if(encodeString.equals(authTempString)) {
                	return true;
                }
            }

        }
        
	    return false;
    };
    
    @Override
    public void onBackPressed() {
    	// super runs first because it may finish the activity, and isFinishing() only reports true
    	// after that.
    	super.onBackPressed();

		if(prefs.getBoolean("isAdFree", false) == false) {
	    	if(isFinishing()) {
		    	/*
		         * 	Pop-up an ad when the activity is finishing on back press.
		         */
		    	AppBrain.getAds().maybeShowInterstitial(this);
	    	}
		}
    }
    
    /*
	 * 	Initial Setup
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);	//Base layout holding the pager
		
		// This is the same file as the extension's dataPrefs. It is read before initLicense and
		// before the version check.
		prefs = this.getSharedPreferences("DashClockDataUsagePrefs", MODE_PRIVATE);
		
		/*	
		 * 	En/abling in-app billing.
		 */
		initLicense();

	    //	Set default configuration values for AppBrain
		AppBrain.init(this);

		//check the version and decide if we're going to show dialog
        int lastVersion = prefs.getInt("version_code", 0);

        // Get the app's version code
        int currentVersion = getAppVersionCode();

        // A fresh install has no stored version, so the notice also shows on first launch unless
        // currentVersion is 0. After a rotation the notice still showing is restored by itself.
        if (lastVersion != currentVersion && savedInstanceState == null) {
            DialogFragment dialog = new UpdateNoticeDialog();
            // The dialog is not cancelable, so back presses and outside taps cannot close it.
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "");
        }
        
        
		setupPager();		
		setupTabs();
		// Ad-free users never get an adView, which is why the lifecycle methods null-check it.
		if(prefs.getBoolean("isAdFree", false) == false) {
			setupAdView();
		}
	}
	
    /*
     * 	Used as a standard to implement Ads. (Pause/Resume/Destroy)
     */    
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        
		if(licenseChecker != null)
			licenseChecker.dispose();
		// Nulled after dispose so later null checks skip it.
		licenseChecker = null;
    }
    
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
       
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        
    }	
    
    @Override
	protected void onStop() {
		//	Ask the extension to refresh its data.
		Intent broadcastIntent = new Intent();
    	// This is the action the extension's receiver listens for, so leaving this screen
    	// refreshes the DashClock entry.
    	broadcastIntent.setAction(actionKey);
    	sendBroadcast(broadcastIntent);
		super.onStop();
 	}
}
