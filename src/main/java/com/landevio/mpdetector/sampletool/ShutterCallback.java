/*
 * Receives the captured JPEG, stops the preview and saves the bytes in a background SaveImageTask,
 * whose completion restarts the preview.
 */
package com.landevio.mpdetector.sampletool;

import android.hardware.Camera;

class ShutterCallback implements Camera.PictureCallback {
    final SampleDetectActivity activity;

    ShutterCallback(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        activity.cameraHelper.stopPreview();
        activity.new SaveImageTask().execute(data);
    }
}
