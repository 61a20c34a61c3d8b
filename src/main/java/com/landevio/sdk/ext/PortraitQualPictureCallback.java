/*
 * Camera capture callback for the portrait activity: it stops the frame processor's preview, then
 * hands the captured bytes to a new DetectTask as a one-element byte array.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class PortraitQualPictureCallback implements Camera.PictureCallback
{

    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualPictureCallback(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        activity.frameProcessor.stopPreview();
        activity.new DetectTask().execute(
            new byte[][]
            {
                data
            });
    }
}
