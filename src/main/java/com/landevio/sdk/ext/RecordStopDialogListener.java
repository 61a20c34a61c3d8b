/*
 * Re-record choice: clears the static captureDone flag, restarts the camera preview, dismisses the
 * dialog and sets the static captureState to -1. The two fields are static, so the changes apply
 * beyond this activity instance.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class RecordStopDialogListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    RecordStopDialogListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//用户选择重新录制
		MPVideoRecordActivity.captureDone = false;
		this.activity.cameraManager.restartPreview();
		dialog.dismiss();
		MPVideoRecordActivity.captureState = -1;
	}
}
