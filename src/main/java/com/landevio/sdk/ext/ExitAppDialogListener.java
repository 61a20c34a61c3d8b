/*
 * Dialog button handler that ends the whole process with System.exit(0), rather than only
 * finishing the activity.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class ExitAppDialogListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    ExitAppDialogListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
