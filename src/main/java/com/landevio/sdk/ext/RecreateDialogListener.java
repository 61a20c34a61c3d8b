/*
 * Re-record choice that calls recreate on MPVideoRecordActivity, rebuilding it through the
 * Activity lifecycle. The dialog is not dismissed explicitly here.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class RecreateDialogListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    RecreateDialogListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//用户选择重新录制
		this.activity.recreate();
	}
}
