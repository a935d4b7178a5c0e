/*
 * Edits one counter's data plan. It covers whether a quota applies, the quota size, and how the
 * counter resets: daily, weekly on a chosen day, monthly on a chosen date, or every N days from a
 * custom start. The fragment number from the arguments selects mobile or wifi preference keys and
 * the matching reset service. Separate listener classes receive the view events and call back into
 * the dialog and display methods here, sharing state through the package-visible fields. onPause
 * saves the plan to SharedPreferences and schedules or cancels the reset alarm from what the views
 * show at that moment.
 */
package com.symelor.dashclockdata;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * The fragment is its own OnDateSetListener, so the custom start date picker reports its result
 * through onDateSet.
 */
public class DataPlanFragment extends Fragment implements DatePickerDialog.OnDateSetListener{
	
	/**
	 * These view references stay null until initViews runs, and the listener classes read them
	 * directly.
	 */
	Switch switchQuota;
	SeekBar sbQuota;
	Spinner spDataPlan, spDays;
	ImageView ivQuotaSetting;
	TextView textViewQuota, tvInfo, tvNextReset;
	EditText txtPlanStartDate, txtPlanStartDateCustom, txtDuration;
	LinearLayout layoutDataPlan, 
				 layout_weekly,
				 layout_monthly;
	RelativeLayout layout_custom;
	
	AlarmManager alarmManager;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	/**
	 * 0 selects the mobile preference keys and MobileCounterResetService; any other value selects
	 * the wifi ones. It stays 0 when no arguments are given.
	 */
	int fragmentNo;
	String startDateText;
	/**
	 * Quota in megabytes, as updateQuotaDisplay formats it: 1024 is shown as 1 GB and 0 as
	 * Unlimited. onPause stores it unchanged.
	 */
	public int quota;
	/**
	 * Custom plan start date. The month is zero-based like Calendar.MONTH, so 0 is January. It is
	 * set by onDateSet, DaysPickerClickListener or restorePlanFromPrefs, and saved by onPause.
	 */
	public int customDay, customMonth, customYear;
	
	/**
	 * 24 × 60 × 60 × 1000 milliseconds.
	 */
	final long MILLIS_PER_DAY = 86400000;
	
	public DataPlanFragment() {
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		View rootView = inflater.inflate(R.layout.fragment_data_plan, null);
		
		Bundle args = getArguments();
        if (args != null) {
            fragmentNo = args.getInt("fragment_no");
        }
        
        // Both counters share one private preferences file; only the key prefix, mobile or wifi,
        // tells them apart.
        prefs = getActivity().getSharedPreferences("DashClockDataUsagePrefs",
        		Context.MODE_PRIVATE);
        
        // initViews must run first because loadSwitchState uses switchQuota. Since the toggle
        // listener is already attached, checking the switch there invokes it just as a user tap
        // would.
        initViews(rootView, fragmentNo);
        
        loadSwitchState(fragmentNo);
		
		return rootView;
	}
	
	private void initViews(View v, int fragmentNo) {
		switchQuota = (Switch) v.findViewById(R.id.switchQuota);
		sbQuota = (SeekBar) v.findViewById(R.id.seekBarQuota);
		spDataPlan = (Spinner) v.findViewById(R.id.spinnerDataPlan);
		spDays = (Spinner) v.findViewById(R.id.spinnerDays);
		ivQuotaSetting = (ImageView) v.findViewById(R.id.ivQuotaSetting);
		textViewQuota = (TextView) v.findViewById(R.id.textViewQuota);
		tvInfo = (TextView) v.findViewById(R.id.tvInfo);
		tvNextReset = (TextView) v.findViewById(R.id.tvNextReset);
		txtPlanStartDate = (EditText) v.findViewById(R.id.txtPlanStartedOn);
		txtPlanStartDateCustom = (EditText) v.findViewById(R.id.txtPlanStartedOnCustom);
		txtDuration = (EditText) v.findViewById(R.id.txtDuration);
		layoutDataPlan = (LinearLayout) v.findViewById(R.id.layoutDataPlan);
		layout_weekly = (LinearLayout) v.findViewById(R.id.layout_weekly);
		layout_monthly = (LinearLayout) v.findViewById(R.id.layout_monthly);
		layout_custom = (RelativeLayout) v.findViewById(R.id.layout_custom);
		
		// The icon and seek bar start disabled whatever the saved state is.
		ivQuotaSetting.setEnabled(false);
		sbQuota.setEnabled(false);
		// This gives twenty positions, 0 to 19, matching the steps in updateQuotaDisplay, where 19
		// stands for unlimited or any non-preset value.
		sbQuota.setMax(19);
		
		// Each listener gets this fragment so it can call back into it; the toggle and plan type
		// listeners also get the counter number.
		ivQuotaSetting.setOnClickListener(new CustomQuotaClickListener(this));
		switchQuota.setOnCheckedChangeListener(new CounterToggleListener(this, fragmentNo));
		spDataPlan.setOnItemSelectedListener(new ResetModeSelectedListener(this, fragmentNo));
		spDays.setOnItemSelectedListener(new ResetDaySelectedListener(this));

		txtPlanStartDate.setOnClickListener(new StartDateClickListener(this));
		txtDuration.setOnClickListener(new CustomDurationClickListener(this));
		txtPlanStartDateCustom.setOnClickListener(new CustomStartDateClickListener(this));
		
		sbQuota.setOnSeekBarChangeListener(new QuotaSeekBarListener(this));
	}
	
	/**
	 * Maps a quota in megabytes to a seek bar step and a label. Each preset value has its own step
	 * and 0 shows Unlimited. Any other value also parks the bar at 19 and prints the number
	 * itself.
	 */
	final void updateQuotaDisplay(int quota) {
		switch(quota) {
			case 75:
				sbQuota.setProgress(0);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 75 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 100:
				sbQuota.setProgress(1);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 100 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 125:
				sbQuota.setProgress(2);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 125 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 150:
				sbQuota.setProgress(3);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 150 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 200:
				sbQuota.setProgress(4);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 200 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 300:
				sbQuota.setProgress(5);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 300 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 400:
				sbQuota.setProgress(6);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 400 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 500:
				sbQuota.setProgress(7);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 500 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 750:
				sbQuota.setProgress(8);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 750 " + 
						getResources().getString(R.string.megabyte));
				break;
			case 1024:
				sbQuota.setProgress(9);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 1 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 2048:
				sbQuota.setProgress(10);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 2 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 4096:
				sbQuota.setProgress(11);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 4 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 8192:
				sbQuota.setProgress(12);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 8 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 10240:
				sbQuota.setProgress(13);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 10 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 20480:
				sbQuota.setProgress(14);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 20 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 40960:
				sbQuota.setProgress(15);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 40 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 51200:
				sbQuota.setProgress(16);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 50 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 76800:
				sbQuota.setProgress(17);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 75 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 102400:
				sbQuota.setProgress(18);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : 100 " + 
						getResources().getString(R.string.gigabyte));
				break;
			case 0:
				sbQuota.setProgress(19);
				textViewQuota.setText(getResources().getString(R.string.quota) + " : Unlimited");
				break;
			// For example, 1536 is not a preset and is at least 1024, so 1536 / 1024 = 1.5 gives
			// "1.5" GB; 600 is shown as "600" MB.
			default:
				sbQuota.setProgress(19);
				
				if(quota < 1024)
					textViewQuota.setText(getResources().getString(R.string.quota) + " : " + quota + " " +
							 getResources().getString(R.string.megabyte));
				else {
					// The pattern allows at most one decimal place and drops a zero fraction, so
					// 3072 prints "3" rather than "3.0".
					DecimalFormat df = new DecimalFormat("#.#");
					textViewQuota.setText(getResources().getString(R.string.quota) + " : " + 
							df.format(quota / (float) 1024) + " " + getResources().getString(R.string.gigabyte));
				}
				break;
		}
	}
	
	/**
	 * Builds the custom quota dialog. The text field and unit spinner are handed to
	 * QuotaInputListener, which runs when OK is pressed.
	 */
	final void showCustomQuotaDialog() {
    	final LayoutInflater inflater = getActivity().getLayoutInflater();
    	final View layout = inflater.inflate(R.layout.dialog_custom_quota, null);
    	
    	final EditText txtCustomQuota = (EditText) layout.findViewById(R.id.txtCustomQuota);
    	final Spinner spUnit = (Spinner) layout.findViewById(R.id.spUnit);
    	
    	// The unit listener is attached before the default selection is made, so the field's input
    	// type follows that selection.
    	spUnit.setOnItemSelectedListener(new QuotaUnitSelectedListener(this, txtCustomQuota));
    	// Position 1 starts selected, which QuotaUnitSelectedListener turns into input that
    	// accepts a decimal point.
    	spUnit.setSelection(1);
    	
    	final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    	dialogBuilder.setTitle(R.string.set_custom_quota);
    	dialogBuilder.setView(layout);
    	dialogBuilder.setPositiveButton(android.R.string.ok, new QuotaInputListener(this, 
    			txtCustomQuota, spUnit));
 
    	dialogBuilder.setNegativeButton(android.R.string.cancel, new DismissListener(this));
    	dialogBuilder.create().show();
	}
	
	/**
	 * Shows a 1 to 30 picker for the monthly reset date, preset from the date currently shown;
	 * ResetDatePickerListener applies the choice.
	 */
	final void showStartDatePicker() {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_date, null);
        final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.numberPickerDate);
        np.setMinValue(1);
        np.setMaxValue(30);
        // Keeps the picker's inner text field from taking focus, so values change by scrolling
        // rather than typing.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        
        // Strips the suffixes that formatDayOfMonth adds, turning "22nd" back into 22. An empty or
        // unparsable field falls back to 1.
        try {
        	int value = Integer.valueOf(txtPlanStartDate.getText()
        			.toString().replace("st", "")
        			.replace("nd", "")
        			.replace("rd", "")
        			.replace("th", ""));
        	
        	np.setValue(value);
        }
        catch(NumberFormatException e) {
        	np.setValue(1);
        }
 
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getString(R.string.plan_starts_on));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(getResources().getString(android.R.string.ok), 
        		new ResetDatePickerListener(this, np));
        dialogBuilder.create().show();
    }
	
	/**
	 * Restores the plan type spinner and its detail field from the counter's keys. With no saved
	 * type, 2 (monthly, reset date 1st) is assumed. A saved type outside 0 to 3 leaves the views
	 * untouched.
	 */
	final void restorePlanFromPrefs(int counter) {
		Calendar calendar;
		
		if(counter == 0) {
			switch(prefs.getInt("sp_mobile_plantype", 2)) {
				case 0:
					spDataPlan.setSelection(0);
					break;
				case 1:
					spDataPlan.setSelection(1);
					spDays.setSelection(prefs.getInt("sp_mobile_resetday", 0));
					break;
				case 2:
					spDataPlan.setSelection(2);
					txtPlanStartDate.setText(formatDayOfMonth(prefs.getInt("sp_mobile_resetdate", 1)));
					break;
				case 3:
					// A custom plan with no saved date defaults to today's date parts, with the
					// month kept zero-based as it is stored.
					calendar = Calendar.getInstance();
					customDay = prefs.getInt("sp_mobile_customdate", calendar.get(Calendar.DAY_OF_MONTH));
					customMonth = prefs.getInt("sp_mobile_custommonth", calendar.get(Calendar.MONTH));
					customYear = prefs.getInt("sp_mobile_customyear", calendar.get(Calendar.YEAR));
					spDataPlan.setSelection(3);
					txtPlanStartDateCustom.setText(formatDayOfMonth(customDay) + " " +
							monthAbbreviation(customMonth) + " " + customYear);
					break;
			}
		}
		else {
			// Same restore as the mobile branch, using the wifi keys.
			switch(prefs.getInt("sp_wifi_plantype", 2)) {
				case 0:
					spDataPlan.setSelection(0);
					break;
				case 1:
					spDataPlan.setSelection(1);
					spDays.setSelection(prefs.getInt("sp_wifi_resetday", 0));
					break;
				case 2:
					spDataPlan.setSelection(2);
					txtPlanStartDate.setText(formatDayOfMonth(prefs.getInt("sp_wifi_resetdate", 1)));
					break;
				case 3:
					calendar = Calendar.getInstance();
					customDay = prefs.getInt("sp_wifi_customdate", calendar.get(Calendar.DAY_OF_MONTH));
					customMonth = prefs.getInt("sp_wifi_custommonth", calendar.get(Calendar.MONTH));
					customYear = prefs.getInt("sp_wifi_customyear", calendar.get(Calendar.YEAR));
					spDataPlan.setSelection(3);
					txtPlanStartDateCustom.setText(formatDayOfMonth(customDay) + " " +
							monthAbbreviation(customMonth) + " " + customYear);
					break;
			}
		}
	}
	
	/**
	 * Shows a duration picker limited to 2 to 365 days, starting at currentDays;
	 * DaysPickerClickListener applies the result.
	 */
	final void showDaysDialog(int currentDays) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_days, null);
        final NumberPicker np = (NumberPicker) dialogView.findViewById(R.id.numberPickerDays);
        np.setMinValue(2);
        np.setMaxValue(365);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        np.setValue(currentDays);
 
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getString(R.string.plan_duration));
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton(getResources().getString(android.R.string.ok), 
        		new DaysPickerClickListener(this, np));
 
        dialogBuilder.create().show();
    }
	
	/**
	 * Adds an English ordinal suffix. 11, 12 and 13 are not listed, so they get "th": 11 → "11th",
	 * 21 → "21st", 22 → "22nd", 23 → "23rd".
	 */
	final String formatDayOfMonth(int day) {
        if(day == 1 || day == 21 || day == 31)
            return day + "st";
        else if(day == 2 || day == 22)
            return day + "nd";
        else if(day == 3 || day == 23)
            return day + "rd";
        else
            return day + "th";
    }
	
	/**
	 * Turns a zero-based month index, as in Calendar.MONTH, into a three-letter name; 0 gives
	 * "Jan" and any value outside 0 to 11 gives an empty string.
	 */
	final String monthAbbreviation(int monthNum){
        String month = "";
                 
        switch (monthNum){
            case 0:  month = "Jan";
                    break;
            case 1:  month = "Feb";
                    break;
            case 2:  month = "Mar";
                    break;
            case 3:  month = "Apr";
                    break;
            case 4:  month = "May";
                    break;
            case 5:  month = "Jun";
                    break;
            case 6:  month = "Jul";
                    break;
            case 7:  month = "Aug";
                    break;
            case 8:  month = "Sep";
                    break;
            case 9:  month = "Oct";
                    break;
            case 10: month = "Nov";
                    break;
            case 11: month = "Dec";
                    break;
        }
        return month;
    }
	
	/**
	 * Opens a date picker at the stored custom start date, bounded by the current duration.
	 * txtDuration must hold a whole number, or Integer.valueOf throws.
	 */
	final void showCustomDatePicker() {
        int year = customYear, 
        	month = customMonth, 
        	day = customDay;
        
        Calendar calendar = Calendar.getInstance();
        
        /* The start date can lie at most (duration - 1) days in the past */
        long maxDate = calendar.getTimeInMillis();
        // maxDate is read before this shift, because add changes calendar in place. For a duration of
        // 30 the earliest date is 29 days back.
        calendar.add(Calendar.DAY_OF_MONTH, (Integer.valueOf(txtDuration.getText().toString()) - 1) * -1);
        long minDate = calendar.getTimeInMillis();
        
        // This fragment is passed as the callback, so pressing OK lands in onDateSet.
        DatePickerDialog datePicker = new DatePickerDialog(getActivity(), DataPlanFragment.this, 
        		year, month, day);
         
        datePicker.setTitle(getResources().getString(R.string.plan_started_on));
        // The bounds are set on the picker widget itself, so dates outside them cannot be chosen.
        datePicker.getDatePicker().setMinDate(minDate);
        datePicker.getDatePicker().setMaxDate(maxDate);
        datePicker.show();
    }
	
	 /*
     * Load switch state from SharedPreferences 
     */
    private void loadSwitchState(int counter) {
        // Only a stored 1 checks the switch; any other value leaves the switch as it is rather
        // than unchecking it.
        if(counter == 0) {
        	if(prefs.getInt("sp_mobile_dataplan", 
        			0) == 1)
        		switchQuota.setChecked(true);
        }
        else {
        	if(prefs.getInt("sp_wifi_dataplan", 
        			0) == 1)
        		switchQuota.setChecked(true);
        }
    }
    
    /*
     * Dismiss alarm
     */
    private void cancelReset(int counter) {
		// The PendingIntent is built exactly as in scheduleReset, with the same service, request
		// code 0 and no flags, so AlarmManager matches and removes that alarm.
		alarmManager = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		Intent i;
		
		if(counter == 0)
			i = new Intent(getActivity(), MobileCounterResetService.class);
		else
			i = new Intent(getActivity(), WifiCounterResetService.class);
		
		PendingIntent pi = PendingIntent.getService(getActivity(), 
				0, i, 0);
		
		alarmManager.cancel(pi);
	}	

    /**
     * Schedules the counter's reset service in wall-clock time, waking the device. A non-zero
     * interval repeats the alarm, while 0 sets a single one. Because the PendingIntent matches
     * earlier ones, each call replaces the counter's previous alarm.
     */
    private void scheduleReset(int counter, long startTime, long interval) {
		alarmManager = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		Intent i;
		
		if(counter == 0)
			i = new Intent(getActivity(), MobileCounterResetService.class);
		else
			i = new Intent(getActivity(), WifiCounterResetService.class);
		
		PendingIntent pi = PendingIntent.getService(getActivity(), 
				0, i, 0);
		
		if(interval != 0)
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, 
					interval, pi);
		else
			alarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pi);
	}
    
    /*
     * Method called when OK button on the date picker dialog is pressed.
     */
	@Override
	public void onDateSet(DatePicker view, int year, 
            int monthOfYear, int dayOfMonth) {
		// Keeps the chosen date for onPause, which saves it only while the custom plan is selected
		// and the start field is not empty.
		customYear = year;
		customMonth = monthOfYear;
		customDay = dayOfMonth;
		
		txtPlanStartDateCustom.setText(formatDayOfMonth(dayOfMonth) + " " 
				+ monthAbbreviation(monthOfYear) + " " + year);
		
		/* Set next reset text */
		Calendar cal = Calendar.getInstance();
		// For example, a start of 25 Jan with a duration of 10 shows a next reset of 4 Feb.
		cal.set(customYear, customMonth, customDay, 0, 0);
		
		// As in showCustomDatePicker, txtDuration must hold a whole number here.
		int duration = Integer.valueOf(txtDuration.getText().toString());
		cal.add(Calendar.DAY_OF_MONTH, duration);
		
		tvNextReset.setText(getResources().getString(R.string.next_reset) + " " +
				formatDayOfMonth(cal.get(Calendar.DAY_OF_MONTH)) + " " +
				monthAbbreviation(cal.get(Calendar.MONTH)) + " " +
				cal.get(Calendar.YEAR));
	}
	
	/*
     * Store values in SharedPreferences when the fragment is paused.
     */
	@Override
	public void onPause() {
		// Runs each time the fragment leaves the foreground, so the plan is saved and the alarm
		// rebuilt from what the views show at that moment.
		super.onPause();
		
		editor = prefs.edit();
		
		// fragmentNo 0 writes the mobile keys and alarm, and any other value writes the wifi ones;
		// apart from that the two branches take the same steps.
		if(fragmentNo == 0) {
			if(switchQuota.isChecked()) {
				editor.putInt("sp_mobile_dataplan", 1);
				editor.putInt("sp_mobile_quota", quota);
				// The spinner position itself is the stored plan type that restorePlanFromPrefs
				// switches on.
				editor.putInt("sp_mobile_plantype", spDataPlan.getSelectedItemPosition());
				
				long nextReset;
				Calendar calendar;
				String dateText;
				int resetValue,
					month, 
					day, 
					duration;  
				
				switch(spDataPlan.getSelectedItemPosition()) {
					case 0:
						// Daily: the first reset is 00:00 tomorrow, repeating every day.
						calendar = Calendar.getInstance();
						calendar.add(Calendar.DATE, 1);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						nextReset = calendar.getTimeInMillis();
						editor.putLong("sp_mobile_nextreset", nextReset);
						
						scheduleReset(0, nextReset, AlarmManager.INTERVAL_DAY);
						break;
					case 1:
						// Weekly: the stored position is the weekday index 0 to 6 that
						// restorePlanFromPrefs reselects.
						editor.putInt("sp_mobile_resetday", spDays.getSelectedItemPosition());
						
						calendar = Calendar.getInstance();
						calendar.setFirstDayOfWeek(Calendar.SUNDAY);
						resetValue = calendar.get(Calendar.DAY_OF_WEEK);
						
						// Position 0 becomes Calendar.SUNDAY (1), up to 6 → SATURDAY (7). The date
						// moves within the current week, which starts on Sunday whatever the locale.
						calendar.set(Calendar.DAY_OF_WEEK, spDays.getSelectedItemPosition() + 1);
						
						// For example, on Wednesday (4) with Monday (2) chosen, this week's Monday
						// has passed, so 4 >= 2 adds seven days. Choosing today's weekday also
						// moves to next week, so the reset never falls on today.
						if(resetValue >= calendar.get(Calendar.DAY_OF_WEEK))
							calendar.add(Calendar.DAY_OF_WEEK, 7);
						
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						
						nextReset = calendar.getTimeInMillis();
						
						editor.putLong("sp_mobile_nextreset", nextReset);
						// The alarm repeats every 7 × 24 hours from that first reset.
						scheduleReset(0, nextReset, 
								AlarmManager.INTERVAL_DAY * 7);
						break;
					case 2:
						// Monthly: with an empty field nothing more is saved and any earlier alarm
						// for this counter stays in place.
						if(txtPlanStartDate.getText().length() != 0) {
							dateText = txtPlanStartDate.getText().toString();
						    dateText = dateText.replace("st", "");
						    dateText = dateText.replace("nd", "");
						    dateText = dateText.replace("rd", "");
						    dateText = dateText.replace("th", "");
						    
						    // The suffix stripping mirrors showStartDatePicker, so "15th" becomes
						    // 15.
						    int resetDate = Integer.valueOf(dateText);
						    
						    editor.putInt("sp_mobile_resetdate", resetDate);
						    
						    calendar = Calendar.getInstance();
						    resetValue = calendar.get(Calendar.DAY_OF_MONTH);
						    
						    calendar.set(Calendar.DAY_OF_MONTH, resetDate);
						    
						    // If the day has passed or is today, use next month. On the 20th with
						    // day 5 the reset is the 5th of next month; on the 3rd it is the 5th
						    // of this month. Day 30 in February has already rolled into March.
						    if(resetValue >= resetDate)
						    	calendar.add(Calendar.MONTH, 1);
						    
						    calendar.set(Calendar.HOUR_OF_DAY, 0);
						    calendar.set(Calendar.MINUTE, 0);
						    
						    nextReset = calendar.getTimeInMillis();
						    
						    editor.putLong("sp_mobile_nextreset", nextReset);
						    
						    // Interval 0 sets a single alarm at that date, not a repeating one.
						    scheduleReset(0, nextReset, 
						    		0);
						}
						break;
					case 3:
						// Custom: skipped when no start date is shown, the same as the monthly
						// case.
						if(txtPlanStartDateCustom.getText().length() != 0) {
							// Reset date is the start plus the duration in days. For example, a 25
							// Jan start with 30 days gives 24 Feb, and the alarm then repeats
							// every 30 days.
							duration = Integer.valueOf(txtDuration.getText().toString());
							
							editor.putInt("sp_mobile_customduration", duration);
							
							editor.putInt("sp_mobile_customdate", customDay);
							editor.putInt("sp_mobile_custommonth", customMonth);
							editor.putInt("sp_mobile_customyear", customYear);
							
							Calendar c = Calendar.getInstance();
							// This keeps the current time of day, so only the date fields are read
							// from it. calendar then rebuilds that date at 00:00.
							c.set(customYear, customMonth, customDay);
							c.add(Calendar.DATE, duration);
							
							int year = c.get(Calendar.YEAR);
							month = c.get(Calendar.MONTH);
							day = c.get(Calendar.DAY_OF_MONTH);
							
							// The computed reset date is stored under its own keys, next to the
							// start date.
							editor.putInt("sp_mobile_custom_resetdate", day);
							editor.putInt("sp_mobile_custom_resetmonth", month);
							editor.putInt("sp_mobile_custom_resetyear", year);
							
							calendar = Calendar.getInstance();
						
							calendar.set(year, month, day, 0, 0);
							
							nextReset = calendar.getTimeInMillis();
							
							editor.putLong("sp_mobile_nextreset", nextReset);
							
							// INTERVAL_DAY is a long, so the product is computed as a long; 365
							// days, 31,536,000,000 ms, would overflow an int.
							scheduleReset(0, nextReset, AlarmManager.INTERVAL_DAY * 
									duration);
						}
						break;
				}
			}
			else {
				// Switch off: marks the plan disabled and removes the counter's alarm, leaving the
				// other plan keys as they were.
				editor.putInt("sp_mobile_dataplan", 0);
				cancelReset(0);
			}
		}
		else {
			// Wifi branch: the same steps as the mobile one, with the wifi keys and counter 1 for
			// the alarm.
			if(switchQuota.isChecked()) {
				editor.putInt("sp_wifi_dataplan", 1);
				editor.putInt("sp_wifi_quota", quota);
				editor.putInt("sp_wifi_plantype", spDataPlan.getSelectedItemPosition());
				
				long nextReset;
				Calendar calendar;
				String dateText;
				int resetValue,
					month, 
					day, 
					duration;
				
				switch(spDataPlan.getSelectedItemPosition()) {
					case 0:
						calendar = Calendar.getInstance();
						calendar.add(Calendar.DATE, 1);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						nextReset = calendar.getTimeInMillis();
						editor.putLong("sp_wifi_nextreset", nextReset);
						
						scheduleReset(1, nextReset, AlarmManager.INTERVAL_DAY);
						break;
					case 1:
						editor.putInt("sp_wifi_resetday", spDays.getSelectedItemPosition());
						
						calendar = Calendar.getInstance();
						calendar.setFirstDayOfWeek(Calendar.SUNDAY);
						resetValue = calendar.get(Calendar.DAY_OF_WEEK);
						
						calendar.set(Calendar.DAY_OF_WEEK, spDays.getSelectedItemPosition() + 1);
						
						if(resetValue >= calendar.get(Calendar.DAY_OF_WEEK))
							calendar.add(Calendar.DAY_OF_WEEK, 7);
						
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						
						nextReset = calendar.getTimeInMillis();
						
						editor.putLong("sp_wifi_nextreset", nextReset);
						
						scheduleReset(1, nextReset, AlarmManager.INTERVAL_DAY * 7);
						break;
					case 2:
						if(txtPlanStartDate.getText().length() != 0) {
							dateText = txtPlanStartDate.getText().toString();
						    dateText = dateText.replace("st", "");
						    dateText = dateText.replace("nd", "");
						    dateText = dateText.replace("rd", "");
						    dateText = dateText.replace("th", "");
						    
						    int resetDate = Integer.valueOf(dateText);
						    
						    editor.putInt("sp_wifi_resetdate", resetDate);
						    
						    calendar = Calendar.getInstance();
						    resetValue = calendar.get(Calendar.DAY_OF_MONTH);
						    
						    calendar.set(Calendar.DAY_OF_MONTH, resetDate);
						    
						    if(resetValue >= resetDate)
						    	calendar.add(Calendar.MONTH, 1);
						    
						    calendar.set(Calendar.HOUR_OF_DAY, 0);
						    calendar.set(Calendar.MINUTE, 0);
						    
						    nextReset = calendar.getTimeInMillis();
						    
						    editor.putLong("sp_wifi_nextreset", nextReset);

						    scheduleReset(1, nextReset, 
						    		0);
						}
						break;
					case 3:
						if(txtPlanStartDateCustom.getText().length() != 0) {
							duration = Integer.valueOf(txtDuration.getText().toString());
							
							editor.putInt("sp_wifi_customduration", duration);
							
							editor.putInt("sp_wifi_customdate", customDay);
							editor.putInt("sp_wifi_custommonth", customMonth);
							editor.putInt("sp_wifi_customyear", customYear);
							
							Calendar c = Calendar.getInstance();
							c.set(customYear, customMonth, customDay);
							c.add(Calendar.DATE, duration);
							
							int year = c.get(Calendar.YEAR);
							month = c.get(Calendar.MONTH);
							day = c.get(Calendar.DAY_OF_MONTH);
							
							editor.putInt("sp_wifi_custom_resetdate", day);
							editor.putInt("sp_wifi_custom_resetmonth", month);
							editor.putInt("sp_wifi_custom_resetyear", year);
							
							calendar = Calendar.getInstance();
						
							calendar.set(year, month, day, 0, 0);
							
							nextReset = calendar.getTimeInMillis();
							
							editor.putLong("sp_wifi_nextreset", nextReset);
							
							scheduleReset(1, nextReset, AlarmManager.INTERVAL_DAY * 
									duration);
						}
						break;
				}
			}
			else {
				editor.putInt("sp_wifi_dataplan", 0);
				cancelReset(1);
			}
		}
		
		// commit writes synchronously; none of the puts above reach storage until this call.
		editor.commit();
	}
}
