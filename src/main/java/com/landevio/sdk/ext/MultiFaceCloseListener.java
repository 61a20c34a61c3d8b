/*
 * Stops and releases the camera controller when present, then finishes the multi-face activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

/** Click listener — releases camera resources and closes the activity. */
class MultiFaceCloseListener implements View.OnClickListener {

    final MPMultiFaceDetectActivity activity;

    MultiFaceCloseListener(MPMultiFaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.cameraController != null) {
            activity.cameraController.stopPreview();
            activity.cameraController.release();
            // The field is nulled, so a second click skips straight to finish without touching the
            // released controller.
            activity.cameraController = null;
        }
        activity.finish();
    }
}
