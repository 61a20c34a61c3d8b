/*
 * Flips the face quality activity's cameraFacing and has its camera switch onto the preview
 * surface.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.view.View;

class FaceQualityDetectCameraSwitchListener implements View.OnClickListener {

    final MPFaceQualityDetectActivity activity;

    FaceQualityDetectCameraSwitchListener(MPFaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        // A value of 1 becomes 0 and any other value becomes 1, and this happens even when camera
        // is null.
        activity.cameraFacing = (activity.cameraFacing == 1) ? 0 : 1;
        if (activity.camera != null) {
        	activity.camera.switchCamera(activity.previewWidget.getHolder());
        }
    }
}
