/*
 * Builds the change log as an alert dialog from string resources. Its close button has no
 * listener, so pressing it only dismisses the dialog and notifies no one.
 */
package com.symelor.dashclockdata.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.symelor.dashclockdata.R;

/**
 * Shows the change log, with a button that closes it.
 */
public class ChangeLogDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.change_log)
				.setMessage(R.string.change_log_text)
				.setPositiveButton(R.string.close, null)
				.create();
	}
}
