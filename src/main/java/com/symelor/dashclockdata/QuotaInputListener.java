/*
 * Turns the text typed in the quota dialog into settings.quota in megabytes and shows it in
 * textViewQuota when OK is pressed. The dialog is closed first, and empty text or text ending in a
 * dot returns with the quota unchanged.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Handles the OK event on the input dialog.
 */
class QuotaInputListener implements DialogInterface.OnClickListener {

    final DataPlanFragment settings;
    final TextView quotaInput;
    final Spinner unitSpinner;

    QuotaInputListener(DataPlanFragment settings, TextView quotaInput, Spinner unitSpinner) {
        this.settings = settings;
        this.quotaInput = quotaInput;
        this.unitSpinner = unitSpinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (quotaInput.getText().length() == 0) {
            dialog.dismiss();
            return;
        }
        if (quotaInput.getText().toString().endsWith(".")) {
            dialog.dismiss();
            return;
        }
        // Any doubled dot is collapsed and written back to the field, so "1..5" becomes "1.5"
        // before it is parsed.
        String cleanInput = quotaInput.getText().toString().replace("..", ".");
        quotaInput.setText(cleanInput);

        // Position 0 means megabytes, rounded to a whole one, otherwise the input is in gigabytes
        if (unitSpinner.getSelectedItemPosition() == 0) {
            settings.quota = Math.round(Float.valueOf(quotaInput.getText().toString()));
        } else {
            // For example 1.5 in gigabytes gives round(1536.0) = 1536 MB.
            settings.quota = Math.round(1024F * Float.valueOf(quotaInput.getText().toString()));
        }
        // 0 is shown as Unlimited, values below 1024 in whole megabytes and larger ones in
        // gigabytes to one decimal, so 1536 MB shows as 1.5.
        if (settings.quota == 0) {
            settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : " + "Unlimited");
        } else if (settings.quota < 1024 && settings.quota != 0) {
            settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : " + settings.quota + " " + settings.getResources().getString(R.string.megabyte));
        } else if (settings.quota >= 1024) {
            DecimalFormat dformat = new DecimalFormat("#.#");
            float gb = settings.quota / 1024F;
            settings.textViewQuota.setText(settings.getResources().getString(R.string.quota) + " : " + dformat.format(gb) + " " + settings.getResources().getString(R.string.gigabyte));
        }
    }
}
