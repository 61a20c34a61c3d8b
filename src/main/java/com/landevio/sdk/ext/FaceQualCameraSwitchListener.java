/*
 * On click, changes camera in a fixed order: it stops the video, flips the camera index, switches
 * the camera onto the record surface's holder, and then starts the video again.
 */
package com.landevio.sdk.ext;

import android.annotation.SuppressLint;
import android.view.View;

class FaceQualCameraSwitchListener implements View.OnClickListener {
    final MPVideoLibFaceQualActivity activity;

    FaceQualCameraSwitchListener(MPVideoLibFaceQualActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        activity.stopVideo();
        // An index of 1 becomes 0, and any other value, including 0, becomes 1.
        activity.mCameraIndex = activity.mCameraIndex == 1 ? 0 : 1;
        activity.mMPCamera.switchCamera(activity.mSvFaceQualDetectRecord.getHolder());
        activity.startVideo();
    }
}
