/*
 * Cancel button handler for video recording: stops any recording, reports code -3 with empty paths
 * and a user-cancelled message, then finishes the activity.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class CancelResultDialogListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    CancelResultDialogListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//用户取消操作
		if(this.activity.cameraManager!=null)
			this.activity.cameraManager.stopRecording();
		// The result is set before finish so it is attached when the activity closes.
		this.activity.setResultData(-3, "", "", "用户取消"); //用户取消的情况下操作
		this.activity.finish();
	}
}
