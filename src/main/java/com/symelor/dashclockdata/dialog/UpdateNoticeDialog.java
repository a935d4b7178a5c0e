/*
 * Builds an alert dialog with the update notice and an OK button whose press this fragment handles
 * itself, passing itself to the hosting activity's onDialogDismissed.
 */
package com.symelor.dashclockdata.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.symelor.dashclockdata.R;

/**
 * Notice shown once per version. Its button tells the activity, which must be a DialogListener.
 */
public class UpdateNoticeDialog extends DialogFragment implements DialogInterface.OnClickListener {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.update_notice_title)
				.setMessage(R.string.update_notice)
				.setPositiveButton(android.R.string.ok, this)
				.create();
	}

	/**
	 * A host that is not a DialogListener makes the cast throw ClassCastException. Which button
	 * was pressed is not checked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		((DialogListener) getActivity()).onDialogDismissed(this);
	}
}
