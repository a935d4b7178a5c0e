/*
 * Shows data usage for one network, mobile (0) or wifi (1), chosen by the fragment_no argument,
 * measured against the user's data plan. onCreateView binds the views and calls refreshData.
 * refreshData asks DataUsageCounter to update and then reads plan settings and byte counters from
 * the DashClockDataUsagePrefs file to show percent used, quota, plan type and reset description.
 * The refresh menu item repeats that refresh, as does the return from the settings or data plan
 * screens through onActivityResult. initViews must run first, since it creates the helper and the
 * preferences handle and binds every view refreshData writes to.
 */
package com.symelor.dashclockdata;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appbrain.AppBrain;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DataUsageFragment extends Fragment{

	// Network type. 0 for mobile and 1 for wifi
	int networkType = 0;

	// Shared preferences to get stored values
	SharedPreferences prefs;

	// Helper class for getting data usage. Defined in this package
	DataUsageCounter usageHelper;

	// Data plan values. Plan type is an index into the array given by R.array.data_plans
	int quota, planType, percentUsed;
	/**
	 * Built by refreshData for the plan and reset lines and shown only while a plan is set.
	 */
	String planTypeName, resetDescription;


	/**
	 * Found in initViews from the fragment_main layout and written on each refresh.
	 */
	ProgressBar progressBar;
	ImageView symbolView;
	ImageView settingsButton;
	TextView dataText, dataLeftText, progressText, quotaText,
	planTypeText, resetText;

	/**
	 * Adds ordinal suffix at the end of a day number eg. 1 returns 1st, 2 returns 2nd etc.
	 */
	private String ordinalSuffix(int day) {

		// Days 4 to 20 and 24 to 30 take th, so 11, 12 and 13 become 11th, 12th, 13th while 22
		// becomes 22nd. There is no range check, so 0 gives 0th.
		String thDay;

		if (day == 1 || day == 21 || day == 31) {
			thDay = day + "st";
		} else if (day == 2 || day == 22) {
			thDay = day + "nd";
		} else if (day == 3 || day == 23) {
			thDay = day + "rd";
		} else {
			thDay = day + "th";
		}

		return thDay;
	}

	/**
	 * Recomputes every shown value from stored settings on each call, so it can run any number of
	 * times. usageHelper.updateUsage runs before the static DataUsageCounter texts are read.
	 */
	private void refreshData() {

		// Get mobile/wifi data usage 
		usageHelper.updateUsage();

		if (networkType == 0) {

			dataText.setText(DataUsageCounter.MOBILE_USAGE_TEXT);

			// Any non-zero sp_mobile_dataplan means a plan is configured; the default 0 takes the
			// not-set branch.
			if (prefs.getInt("sp_mobile_dataplan", 0) != 0) {

				// Network - mobile and data plan is set

				// Get data plan values
				quota = prefs.getInt("sp_mobile_quota", 2048);
				planType = prefs.getInt("sp_mobile_plantype", 2);

				String[] planNames = getResources().getStringArray(R.array.data_plans);
				// planType indexes R.array.data_plans directly, so a stored value must lie within
				// that array.
				planTypeName =  planNames[planType];
				
				// An unlimited quota (0) counts as nothing used.
				percentUsed = quota == 0 ? 0 : (int) (((double)((prefs.getLong("sp_mobile", 0) / 1024) / 1024) / quota) * 100);

				// Case 0 is daily, 1 names a day from R.array.days, 2 gives a day of the month,
				// and 3 gives one custom date. Any other plan type keeps the previous
				// resetDescription.
				switch (planType) {

				case 0:
					resetDescription = getResources().getString(R.string.daily_at_12);
					break;
				case 1:
					String[] days = getResources().getStringArray(R.array.days);
					resetDescription = getResources().getString(R.string.every) + " "
							+ days[prefs.getInt("sp_mobile_resetday", 0)];
					break;
				case 2:
					resetDescription = ordinalSuffix(prefs.getInt("sp_mobile_resetdate", 1)) + " " + getResources().getString(R.string.month);
					break;
				case 3:
					Calendar c = Calendar.getInstance();
					// Custom fields default to today, with a 0-based month as Calendar.MONTH gives
					// it, matching monthName. A stored day 5 and month 2 read as 5th Mar followed
					// by the year.
					resetDescription = ordinalSuffix(prefs.getInt("sp_mobile_custom_resetdate", c.get(Calendar.DATE)))
							+ " " + monthName(prefs.getInt("sp_mobile_custom_resetmonth", (c.get(Calendar.MONTH)))) + " "
							+ prefs.getInt("sp_mobile_custom_resetyear", c.get(Calendar.YEAR));
					break;
				}

				// When DataUsageCounter has no remaining text, dataLeftText keeps whatever it
				// showed before.
				if (DataUsageCounter.MOBILE_REMAINING_TEXT.length() != 0) {

					if (quota == 0) {	//unlimited
						dataLeftText.setText("");
					} else {
						dataLeftText.setText(DataUsageCounter.MOBILE_REMAINING_TEXT + " " + getResources().getString(R.string.left));
					}
				}

				// Progressbar data usage indicator with animation
				if (quota == 0) {
					progressBar.setProgress(0);
				} else {
					// Animates from 0 to percentUsed over 800 ms on each refresh; ProgressBar
					// itself limits progress to its max.
					ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, percentUsed);
					animation.setDuration(800);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.start();
				}

				// Setting of progress bar colors
				if (percentUsed >= 75) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
				} else {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
				}

				// Clamped only after the bar is set, so the text never shows more than 100 even
				// when usage exceeds the quota.
				if (percentUsed > 100) percentUsed = 100;


				if (quota == 0) {
					progressText.setText("");
				} else {
					progressText.setText(percentUsed + getResources().getString(R.string.percent_used));
				}

				if (quota == 0) {
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + getResources().getString(R.string.unlimited));
				} else if (quota < 1024 && quota > 0) {
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + quota + " " 
							+ getResources().getStringArray(R.array.data_units)[0]);
				} else {
					float quotaGb = (float) quota / 1024;
					DecimalFormat df = new DecimalFormat("#.#");
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + df.format(quotaGb)
							+ " " + getResources().getStringArray(R.array.data_units)[1]);
				}
				planTypeText.setText(getResources().getString(R.string.plan_type) + "  :  " + planTypeName);
				resetText.setText(getResources().getString(R.string.auto_reset) + "  :  " + resetDescription);

			} else {

				// Network - mobile and data plan not set

				progressBar.setProgress(0);
				progressText.setText("");
				quotaText.setText(getResources().getString(R.string.quota) + "  :  " + getResources().getString(R.string.not_set));
				planTypeText.setText(getResources().getString(R.string.plan_type) + "  :  " + getResources().getString(R.string.not_set));
				resetText.setText(getResources().getString(R.string.auto_reset) + "  :  " + getResources().getString(R.string.not_set));
				dataLeftText.setText("");

			}

		} else {

			dataText.setText(DataUsageCounter.WIFI_USAGE_TEXT);

			if (prefs.getInt("sp_wifi_dataplan", 0) != 0) {

				// Network - wifi and data plan is set

				quota = prefs.getInt("sp_wifi_quota", 50 * 1024);
				planType = prefs.getInt("sp_wifi_plantype", 2);

				String[] planNames = getResources().getStringArray(R.array.data_plans);
				planTypeName =  planNames[planType];

				// Wifi usage is not stored on its own; it is sp_total minus sp_mobile in bytes,
				// then the same MB truncation and percent as for mobile.
				percentUsed = quota == 0 ? 0 : (int) (((double)(((prefs.getLong(
						"sp_total", 0) - prefs.getLong("sp_mobile", 0)) / 1024) / 1024) / quota) * 100);

				// From here the wifi branch mirrors the mobile one, using the sp_wifi_ keys.
				switch (planType) {

				case 0:
					resetDescription = getResources().getString(R.string.daily_at_12);
					break;
				case 1:
					String[] days = getResources().getStringArray(R.array.days);
					resetDescription = getResources().getString(R.string.every) + " "
							+ days[prefs.getInt("sp_wifi_resetday", 0)];
					break;
				case 2:
					resetDescription = ordinalSuffix(prefs.getInt("sp_wifi_resetdate", 1)) + " " + getResources().getString(R.string.month);
					break;
				case 3:
					Calendar c = Calendar.getInstance();
					resetDescription = ordinalSuffix(prefs.getInt("sp_wifi_custom_resetdate", c.get(Calendar.DATE)))
							+ " " + monthName(prefs.getInt("sp_wifi_custom_resetmonth", (c.get(Calendar.MONTH)))) + " "
							+ prefs.getInt("sp_wifi_custom_resetyear", c.get(Calendar.YEAR));
					break;
				}

				if (DataUsageCounter.WIFI_REMAINING_TEXT.length() != 0) {

					if (quota == 0) {
						dataLeftText.setText("");
					} else {
						dataLeftText.setText(DataUsageCounter.WIFI_REMAINING_TEXT + " " + getResources().getString(R.string.left));
					}
				}

				// Progressbar data usage indicator with animation
				if (quota == 0) {
					progressBar.setProgress(0);
				} else {
					ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, percentUsed);
					animation.setDuration(800);
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					animation.start();
				}

				// Setting of progress bar colors
				if (percentUsed >= 75) {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
				} else {
					progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
				}

				if (percentUsed > 100) percentUsed = 100;

				if (quota == 0) {
					progressText.setText("");
				} else {
					progressText.setText(percentUsed + getResources().getString(R.string.percent_used));
				}

				if (quota == 0) {
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + getResources().getString(R.string.unlimited));
				} else if (quota < 1024 && quota > 0) {
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + quota + " " 
							+ getResources().getStringArray(R.array.data_units)[0]);
				} else {
					float quotaGb = (float) quota / 1024;
					DecimalFormat df = new DecimalFormat("#.#");
					quotaText.setText(getResources().getString(R.string.quota) + "  :  " + df.format(quotaGb)
							+ " " + getResources().getStringArray(R.array.data_units)[1]);
				}
				planTypeText.setText(getResources().getString(R.string.plan_type) + "  :  " + planTypeName);
				resetText.setText(getResources().getString(R.string.auto_reset) + "  :  " + resetDescription);

			} else {

				// Network - wifi and data plan not set

				progressBar.setProgress(0);
				progressText.setText("");
				quotaText.setText(getResources().getString(R.string.quota) + "  :  " + getResources().getString(R.string.not_set));
				planTypeText.setText(getResources().getString(R.string.plan_type) + "  :  " + getResources().getString(R.string.not_set));
				resetText.setText(getResources().getString(R.string.auto_reset) + "  :  " + getResources().getString(R.string.not_set));
				dataLeftText.setText("");

			}

		}	
	}

	/**
	 * Must run before refreshData. networkType must already hold the argument value, since the
	 * symbol icon is picked here.
	 */
	private void initViews(View rootView) {

		usageHelper = new DataUsageCounter(getActivity());

		// Create or get the preferences file
		prefs = getActivity().getSharedPreferences("DashClockDataUsagePrefs", Context.MODE_PRIVATE);

		// ImageView for settings button
		settingsButton = (ImageView) rootView.findViewById(R.id.ivSettings);
		// Symbol image view showing wifi or mobile data
		symbolView = (ImageView) rootView.findViewById(R.id.imageViewSymbol);
		// Progress bar
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		// Main data usage text
		dataText = (TextView) rootView.findViewById(R.id.textViewData);
		// Data left text
		dataLeftText = (TextView) rootView.findViewById(R.id.textViewDataLeft);
		// Progress text for showing percent data used
		progressText = (TextView) rootView.findViewById(R.id.textViewProgress);
		// Quota text
		quotaText = (TextView) rootView.findViewById(R.id.textViewQuota);
		// Plan type text
		planTypeText = (TextView) rootView.findViewById(R.id.textViewPlanType);
		// Auto reset text
		resetText = (TextView) rootView.findViewById(R.id.textViewReset);

		if (networkType == 0) {
			symbolView.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_access_network_cell));
		} else {
			symbolView.setImageDrawable(getResources().getDrawable(R.drawable.ic_device_access_network_wifi));
		}

		// Onclick listener for settings button
		settingsButton.setOnClickListener(new DataPlanClickListener(this));

	}

	/**
	 * Gives month name from month number. 0 for January etc.
	 */
	private String monthName(int month) {

		// Any month outside 0 to 11 returns an empty string.
		String name = "";
		switch (month) {
		case 0:
			name =  "Jan";
			break;
		case 1:
			name =  "Feb";
			break;
		case 2:
			name =  "Mar";
			break;
		case 3:
			name =  "Apr";
			break;
		case 4:
			name =  "May";
			break;
		case 5:
			name =  "Jun";
			break;
		case 6:
			name =  "Jul";
			break;
		case 7:
			name =  "Aug";
			break;
		case 8:
			name =  "Sep";
			break;
		case 9:
			name =  "Oct";
			break;
		case 10:
			name =  "Nov";
			break;
		case 11:
			name =  "Dec";
			break;
		}
		return name;
	}

	/**
	 * Both the data plan screen and the settings screen are started with request code 0. Whatever
	 * the request or result code, the display is refreshed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Refresh the page after coming back from a started activity
		refreshData();

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the root's layout params are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_main, null);

		Bundle arg = getArguments();
		// Without arguments networkType stays 0 and the fragment shows mobile data.
		if (arg != null) {
			networkType = arg.getInt("fragment_no");
		} 

		// Needed for onCreateOptionsMenu to be called and the main menu to appear.
		setHasOptionsMenu(true);

		initViews(rootView);
		refreshData();

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.action_refresh:
			refreshData();
			return true;

		// Started for a result, so returning from settings, where counters may be set or reset,
		// triggers a refresh.
		case R.id.action_settings:
			Intent intent = new Intent(getActivity(), SettingsActivity.class);
			startActivityForResult(intent, 0);
			return true;

		case R.id.action_apps:
			// The AppBrain SDK is initialised on each tap, right before its offer wall is shown.
			AppBrain.init(getActivity());
			AppBrain.getAds().showOfferWall(getActivity());
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
