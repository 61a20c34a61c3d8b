/*
 * Switches the sample activity's camera on click, reusing the existing preview surface.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.view.View;

/** Click listener for the camera-switch button in the sample collection activity. */
class SampleCameraSwitchListener implements View.OnClickListener {

    final MPLiveSilentSampleActivity activity;

    SampleCameraSwitchListener(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Any value other than 1 becomes 1, so 1 and 0 swap. The field changes even when there is
        // no camera helper.
        activity.cameraFacing = activity.cameraFacing == 1 ? 0 : 1;
        if (activity.cameraHelper != null) {
            activity.cameraHelper.switchCamera(activity.previewWidget.getHolder());
        }
    }
}
