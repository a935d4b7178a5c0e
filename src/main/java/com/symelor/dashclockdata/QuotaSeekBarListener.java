package com.symelor.dashclockdata;

import android.widget.SeekBar;

/**
 * Functions for the Data Plan slider.
 */
class QuotaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * The slider has 20 steps (0 to 19), each mapped to a fixed quota in megabytes. Steps 0 to 8
	 * are shown in MB, steps 9 to 18 in GB, and step 19 means unlimited.
	 */
	final DataPlanFragment settings;

	QuotaSeekBarListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made from code are ignored, so moving the slider to a restored position does not
		// overwrite the quota.
		if (!fromUser) { return; }

		switch (progress) {
			// The displayed text and the stored number must be kept in step. Here "75" MB is
			// stored as 75.
			case 0:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("75").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 75;
				break;

			case 1:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("100").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 100;
				break;

			case 2:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("125").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 125;
				break;

			case 3:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("150").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 150;
				break;

			case 4:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("200").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 200;
				break;

			case 5:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("300").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 300;
				break;

			case 6:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("400").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 400;
				break;

			case 7:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("500").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 500;
				break;

			case 8:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("750").append(" ")
				.append(settings.getResources().getString(R.string.megabyte))
				.toString());
				settings.quota = 750;
				break;

			case 9:
				// From this step on, the label shows whole gigabytes while the stored value stays
				// in megabytes, so 1 GB is stored as 1 × 1024 = 1024.
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("1").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 1024;
				break;

			case 10:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("2").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 2048;
				break;

			case 11:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("4").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 4096;
				break;

			case 12:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("8").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 8192;
				break;

			case 13:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("10").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 10240;
				break;

			case 14:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("20").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 20480;
				break;

			case 15:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("40").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 40960;
				break;

			case 16:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("50").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 51200;
				break;

			case 17:
				// 75 GB is stored as 75 × 1024 = 76800 MB.
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("75").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 76800;
				break;

			case 18:
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append("100").append(" ")
				.append(settings.getResources().getString(R.string.gigabyte))
				.toString());
				settings.quota = 102400;
				break;

			case 19:
				// Unlimited is stored as 0. QuotaInputListener also displays 0 as unlimited.
				settings.textViewQuota.setText((new StringBuilder()).append(settings.getResources().getString(R.string.quota)).append(" : ").append(settings.getResources()
				.getString(R.string.unlimited))
				.toString());
				settings.quota = 0;
				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
	}
}
