/*
 * Camera capture callback: it stops the preview, then runs the captured bytes through a new
 * DetectTask of the quality activity, wrapped as a one-element byte array.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class IdCardQualPictureCallback implements Camera.PictureCallback
{

    final MPIDCardQualDetectActivity activity;

    IdCardQualPictureCallback(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        activity.previewHelper.stopPreview();
        activity.new DetectTask().execute(new byte[][]
                {data});
    }
}
