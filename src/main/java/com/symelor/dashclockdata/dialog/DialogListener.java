package com.symelor.dashclockdata.dialog;

import android.app.DialogFragment;

/**
 * Told when a dialog of this package has been closed by its button.
 */
public interface DialogListener {
	void onDialogDismissed(DialogFragment dialog);
}
