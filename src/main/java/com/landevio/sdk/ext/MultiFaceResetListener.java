/*
 * Switches between the two cameras on click, first clearing tracked face ids and the face views
 * the activity holds.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.view.View;

/** Camera-switch button listener — toggles front/back and resets face tracking. */
class MultiFaceResetListener implements View.OnClickListener {

    final MPMultiFaceDetectActivity activity;

    MultiFaceResetListener(MPMultiFaceDetectActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        activity.currentFaceIds.clear();
        activity.removeStaleFaceViews();
        // Any value other than 1 becomes 1, so 1 gives 0 and 0 gives 1.
        activity.cameraFacing = activity.cameraFacing == 1 ? 0 : 1;
        activity.previewWidth = 0;
        if (activity.cameraController != null) {
            // The new camera is opened on the same surface holder. With no controller, only the
            // fields change.
            activity.cameraController.switchCamera(activity.previewWidget.getHolder());
        }
    }
}
