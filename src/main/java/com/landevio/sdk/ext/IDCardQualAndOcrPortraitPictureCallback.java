/*
 * After a capture, stops the preview through PreviewHelper and runs a new QualityTask on the
 * captured bytes. With no PreviewHelper the picture is ignored.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class IDCardQualAndOcrPortraitPictureCallback implements Camera.PictureCallback {

    final MPIDCardQualAndOCRPortraitActivity activity;

    IDCardQualAndOcrPortraitPictureCallback(MPIDCardQualAndOCRPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] captureBytes, Camera camera) {
        if (activity.PreviewHelper != null) {
            activity.PreviewHelper.stopPreview();
            activity.new QualityTask().execute(captureBytes);
        }
    }
}
