/*
 * Stops the preview first, then starts a new RecognizeTask on the landscape activity with no
 * arguments. The imageData bytes delivered here are not passed on.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

/** Starts recognition once a picture has been taken. */
class PictureTakenCallback implements Camera.PictureCallback {
    final MPBankCardOCRDetectLandActivity activity;

    PictureTakenCallback(MPBankCardOCRDetectLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] imageData, Camera camera) {
        activity.previewHelper.stopPreview();
        activity.new RecognizeTask().execute(new Void[0]);
    }
}
