/*
 * Reconfigures the data plan screen when a reset mode is chosen, for the counter given by
 * counterType: 0 reads the mobile keys, anything else the Wi-Fi keys. It shows the layout that
 * fits the mode, hides the others and writes a description built from stored preferences into
 * tvInfo. Only the custom mode shows tvNextReset, and it also loads the stored custom start date
 * into settings.customDay, customMonth and customYear.
 */
package com.symelor.dashclockdata;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * Handles spinner change events.
 */
class ResetModeSelectedListener implements AdapterView.OnItemSelectedListener {

	final DataPlanFragment settings;
	final int counterType;

	ResetModeSelectedListener(DataPlanFragment settings, int counterType) {
		this.settings = settings;
		this.counterType = counterType;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Positions are 0 daily, 1 weekly, 2 monthly and 3 custom. Any other position leaves the
		// views unchanged.
		switch (position) {
			// The default case is listed first but still runs only for positions without a case of
			// their own.
			default:
				break;

			// Daily needs no extra input, so every option layout and the next reset line are
			// hidden.
			case 0:
				settings.tvNextReset.setVisibility(View.GONE);
				settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_daily));
				settings.layout_weekly.setVisibility(View.GONE);
				settings.layout_monthly.setVisibility(View.GONE);
				settings.layout_custom.setVisibility(View.GONE);
				break;

			case 1:
				settings.tvNextReset.setVisibility(View.GONE);
				// The stored reset day is an index into R.array.days with default 0, so with
				// nothing saved the first entry of that array is shown.
				if (counterType == 0) {
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_every) + " "
							+ settings.getResources().getStringArray(R.array.days)[settings.prefs
							.getInt("sp_mobile_resetday", 0)]);
				} else {
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_every) + " "
							+ settings.getResources().getStringArray(R.array.days)[settings.prefs
							.getInt("sp_wifi_resetday", 0)]);
				}
				// For weekly, monthly and custom exactly one of the three option layouts is
				// visible; for daily none is.
				settings.layout_weekly.setVisibility(View.VISIBLE);
				settings.layout_monthly.setVisibility(View.GONE);
				settings.layout_custom.setVisibility(View.GONE);
				break;

			case 2:
				settings.tvNextReset.setVisibility(View.GONE);
				// The stored reset date is a day of the month with default 1, formatted by
				// formatDayOfMonth.
				if (counterType == 0) {
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset) + " "
							+ settings.formatDayOfMonth(settings.prefs
							.getInt("sp_mobile_resetdate", 1)) + " "
							+ settings.getResources().getString(R.string.month));
				} else {
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset) + " "
							+ settings.formatDayOfMonth(settings.prefs
							.getInt("sp_wifi_resetdate", 1)) + " "
							+ settings.getResources().getString(R.string.month));
				}
				settings.layout_weekly.setVisibility(View.GONE);
				settings.layout_monthly.setVisibility(View.VISIBLE);
				settings.layout_custom.setVisibility(View.GONE);
				break;

			case 3:
				settings.tvNextReset.setVisibility(View.VISIBLE);
				String nextResetDate = "";
				if (counterType == 0) {
					// The custom duration is a day count with default 10; the same value fills
					// both the duration field and tvInfo.
					settings.txtDuration.setText(String.valueOf(settings.prefs.getInt("sp_mobile_customduration", 10)));
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_every) + " "
							+ settings.prefs.getInt("sp_mobile_customduration", 10) + " "
							+ settings.getResources().getString(R.string.days));
					// Defaults come from today's date, so an unset next reset shows today; the
					// month is Calendar's zero-based value handed to monthAbbreviation, 0 for
					// January.
					Calendar cal = Calendar.getInstance();

					nextResetDate = settings.formatDayOfMonth(settings.prefs
							.getInt("sp_mobile_custom_resetdate", cal.get(Calendar.DATE))) + " " + settings.monthAbbreviation(settings.prefs
							.getInt("sp_mobile_custom_resetmonth", cal.get(Calendar.MONTH))) + " " + settings.prefs
							.getInt("sp_mobile_custom_resetyear", cal.get(Calendar.YEAR));
					settings.tvNextReset.setText(settings.getResources().getString(R.string.next_reset) + " " + nextResetDate);
				} else {
					// Same steps as the mobile branch, reading the sp_wifi_ keys instead.
					settings.txtDuration.setText(String.valueOf(settings.prefs.getInt("sp_wifi_customduration", 10)));
					settings.tvInfo.setText(settings.getResources().getString(R.string.auto_reset_every) + " "
							+ settings.prefs.getInt("sp_wifi_customduration", 10) + " "
							+ settings.getResources().getString(R.string.days));
					Calendar cal = Calendar.getInstance();

					nextResetDate = settings.formatDayOfMonth(settings.prefs
							.getInt("sp_wifi_custom_resetdate", cal.get(Calendar.DATE))) + " " + settings.monthAbbreviation(settings.prefs
							.getInt("sp_wifi_custom_resetmonth", cal.get(Calendar.MONTH))) + " " + settings.prefs
							.getInt("sp_wifi_custom_resetyear", cal.get(Calendar.YEAR));
					settings.tvNextReset.setText(settings.getResources().getString(R.string.next_reset) + " " + nextResetDate);
				}

				settings.layout_weekly.setVisibility(View.GONE);
				settings.layout_monthly.setVisibility(View.GONE);
				settings.layout_custom.setVisibility(View.VISIBLE);

				// The custom start date is read from its own keys, separate from the next reset
				// date above; any unset part defaults to today's date.
				Calendar cal = Calendar.getInstance();
				if (counterType == 0) {
					settings.customDay = settings.prefs.getInt("sp_mobile_customdate", cal.get(Calendar.DATE));
					settings.customMonth = settings.prefs.getInt("sp_mobile_custommonth", cal.get(Calendar.MONTH));
					settings.customYear = settings.prefs.getInt("sp_mobile_customyear", cal.get(Calendar.YEAR));
				} else {
					settings.customDay = settings.prefs.getInt("sp_wifi_customdate", cal.get(Calendar.DATE));
					settings.customMonth = settings.prefs.getInt("sp_wifi_custommonth", cal.get(Calendar.MONTH));
					settings.customYear = settings.prefs.getInt("sp_wifi_customyear", cal.get(Calendar.YEAR));
				}
				settings.txtPlanStartDateCustom.setText(settings.formatDayOfMonth(settings.customDay) + " " + settings.monthAbbreviation(settings.customMonth) + " "
						+ settings.customYear);
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
