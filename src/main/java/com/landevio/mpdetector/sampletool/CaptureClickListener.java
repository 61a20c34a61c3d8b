/*
 * Starts a capture when the shutter button is tapped. Unless the tap is within a second of the
 * previous one or the camera is released, it assigns fresh output paths and asks the camera for a
 * picture.
 */
package com.landevio.mpdetector.sampletool;

import android.view.View;

import java.util.UUID;

class CaptureClickListener implements View.OnClickListener {
    final SampleDetectActivity activity;

    CaptureClickListener(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isDoubleClick() && activity.cameraHelper != null) {
            String uuid = UUID.randomUUID() + "";
            // Both paths share one UUID, so the full and cut files of a shot have the same base
            // name.
            activity.fullImagePath = activity.saveDir + uuid + "_full" + ".jpg";
            activity.cutImagePath = activity.saveDir + uuid + "_cut" + ".jpg";
            activity.cameraHelper.takePicture(activity.pictureCallback);
        }
    }
}
