/*
 * Click handler that toggles the driving licence activity's flash and posts the new state to the
 * activity's handler as message 1025.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class DrivingLicenceOcrClickListener implements View.OnClickListener {

    final MPDrivingLicenceOcrActivity activity;

    DrivingLicenceOcrClickListener(MPDrivingLicenceOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing once previewConfig is null, for example after the exit listener has
        // released and cleared it.
        if (activity.previewConfig != null) {
            boolean flag = activity.previewConfig.toggleFlash();
            Message.obtain(activity.handler, 1025, Boolean.valueOf(flag)).sendToTarget();
        }
    }
}
