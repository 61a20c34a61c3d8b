/*
 * Dialog button handler that only dismisses the dialog. The activity reference is stored but never
 * read in this class.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    DismissAlertListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
