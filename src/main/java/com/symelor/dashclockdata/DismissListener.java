/*
 * Closes the dialog it is attached to when its button is pressed, whichever button that is.
 */
package com.symelor.dashclockdata;

import android.content.DialogInterface;

/**
* Handles button on dismiss(cancel) on dialogs.
*/
class DismissListener implements DialogInterface.OnClickListener {

	final DataPlanFragment settings;

	DismissListener(DataPlanFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
