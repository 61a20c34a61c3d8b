/*
 * When the camera delivers a still picture, stops the preview and starts the activity's
 * PictureTask. The captured bytes are not passed to the task here.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class BankCardPictureCallback implements Camera.PictureCallback {
    final MPBankCardOCRDetectActivity activity;

    BankCardPictureCallback(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] imageBytes, Camera camera) {
        this.activity.cameraPreview.stopPreview();

        this.activity.new PictureTask().execute();
    }
}
