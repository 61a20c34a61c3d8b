/*
 * Each click flips the silent activity's cameraFacing between 1 and 0. It then asks the preview,
 * if one exists, to switch cameras on the preview widget's surface holder.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.view.View;

class CameraSwitchClickListener implements View.OnClickListener {
	
	final MPLiveSilentDetectActivity activity;

	CameraSwitchClickListener(MPLiveSilentDetectActivity activity) {
		this.activity = activity;
	}


	@SuppressLint({"NewApi"})
	@Override
	public void onClick(View v) {
		// Any value other than 1, 0 included, becomes 1.
		int targetFacing = activity.cameraFacing == 1 ? 0 : 1;
		activity.cameraFacing = targetFacing;
		if (activity.cameraPreview != null) {
			activity.cameraPreview.switchCamera(activity.previewWidget.getHolder());
		}
	}
}
