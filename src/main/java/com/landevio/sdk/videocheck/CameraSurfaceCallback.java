/*
 * Forwards the camera view's surface lifecycle to a CameraController. Creating the surface opens
 * the camera, each size or format change reconfigures the camera with the new surface size and
 * starts the preview, and destroying the surface stops the preview and releases the camera.
 */
package com.landevio.sdk.videocheck;

import android.util.Log;
import android.view.SurfaceHolder;

class CameraSurfaceCallback implements SurfaceHolder.Callback {
    final CameraController controller;

    CameraSurfaceCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.w("Media", "surfaceChanged enter");
        // Configuration runs first so the sizes and the preview display are set before the preview
        // starts.
        controller.configureCamera(width, height);
        controller.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.w("Media", "surfaceCreated enter");
        controller.openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.w("Media", "surfaceDestroyed enter");
        controller.stopPreview();
        controller.releaseCamera();
    }
}
