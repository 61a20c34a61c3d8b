/*
 * Stops the detect agent's preview, then hands the captured bytes to a new DetectTask. When the
 * agent is null, the capture is dropped.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class IDCardQualAndOcrPictureCallback implements Camera.PictureCallback {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrPictureCallback(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] captureBytes, Camera camera) {
        if (activity.detectAgent != null) {
            activity.detectAgent.stopPreview();
            activity.new DetectTask().execute(captureBytes);
        }
    }
}
