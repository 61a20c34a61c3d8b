/*
 * When the camera delivers a picture, first stops the activity's detector preview and then starts
 * a new DetectTask, which receives no arguments.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class BankCardDetectPictureCallback implements Camera.PictureCallback {

    final MPBankCardDetectActivity activity;

    BankCardDetectPictureCallback(MPBankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] captureBytes, Camera camera) {
        activity.detector.stopPreview();
        activity.new DetectTask().execute();
    }
}
