/*
 * Maps the 20 positions of the quota slider to fixed quota steps, writing the value in megabytes
 * to settings.quota and the matching label to textViewQuota while the user drags. Steps 0 to 8 run
 * from 75 to 750 MB, steps 9 to 18 from 1 to 100 GB at 1024 MB per GB, and step 19 stores 0, shown
 * as unlimited. Positions outside 0 to 19 change nothing.
 */
package com.symelor.dashclockdata;

import android.widget.SeekBar;

/**
 * Functions for the Data Plan slider.
 */
class QuotaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Fragment owning the quota field and the label written on each step.
	 */
	final DataPlanFragment settings;

	QuotaSeekBarListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code is skipped, so only a drag by the user replaces settings.quota
		// and the label.
		if (!fromUser) { return; }

		// Each case sets the label and the value together, but the label's number is typed
		// separately from the stored one, so both have to change together if a step is altered.
		switch (progress) {
			case 0:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 75 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 75;
				break;

			case 1:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 100 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 100;
				break;

			case 2:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 125 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 125;
				break;

			case 3:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 150 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 150;
				break;

			case 4:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 200 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 200;
				break;

			case 5:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 300 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 300;
				break;

			case 6:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 400 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 400;
				break;

			case 7:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 500 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 500;
				break;

			case 8:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 750 "
				+ settings.getResources().getString(R.string.megabyte));
				settings.quota = 750;
				break;

			// From here the label is in gigabytes while the quota stays in megabytes: 1 GB is
			// stored as 1024.
			case 9:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 1 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 1024;
				break;

			case 10:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 2 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 2048;
				break;

			case 11:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 4 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 4096;
				break;

			// 8 GB is 8 × 1024 = 8192 MB.
			case 12:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 8 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 8192;
				break;

			// The steps stop doubling here: 10, 20, 40, 50, 75 and 100 GB follow, with 10 GB
			// stored as 10240.
			case 13:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 10 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 10240;
				break;

			case 14:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 20 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 20480;
				break;

			case 15:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 40 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 40960;
				break;

			case 16:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 50 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 51200;
				break;

			case 17:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 75 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 76800;
				break;

			case 18:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : 100 "
				+ settings.getResources().getString(R.string.gigabyte));
				settings.quota = 102400;
				break;

			// The last step stores 0, the same value QuotaInputListener displays as unlimited.
			case 19:
				settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : "
				+ settings.getResources().getString(R.string.unlimited));
				settings.quota = 0;
				break;
		}
	}

	/**
	 * Nothing happens at the start or end of a drag; every update comes from onProgressChanged as
	 * the thumb moves.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}
}
