/*
 * Drives one android.hardware.Camera bound to a SurfaceView. The constructor registers a
 * CameraSurfaceCallback on the view's holder, so creating the surface opens a camera, each surface
 * change configures the camera and starts preview, and destroying the surface stops preview and
 * releases the camera. Opening prefers a front-facing camera, falls back to the default one, and
 * sends message 99 when neither opens. Recording goes to a VideoRecorder that shares the same
 * holder and camera; it is created lazily and dropped on each stop, so every recording builds a
 * fresh one. setHandler must run before the surface is created, because failures and recorder
 * events are posted to that handler.
 */
package com.landevio.sdk.videocheck;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landevio.sdk.mpbasecore.ui.AutoFocusManager;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraController {
    protected Context context;
    private static String storageDir = Environment.getExternalStorageDirectory().getPath()
            + "/mp/";

    /**
     * Null while no camera is open; the preview and configuration methods do nothing while it is
     * null.
     */
    private Camera camera = null;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private PreviewCallback previewCallback = null;
    private VideoRecorder recorder = null;
    private Handler handler = null;
    /**
     * True only when no front camera opened and the no-argument Camera.open() succeeded. It is
     * passed to VideoRecorder.setPortrait, which then uses a 90 degree orientation hint instead of
     * 270.
     */
    private boolean usingDefaultCamera = false;
    private boolean released = false;
    /**
     * Target preview size for chooseBestSize, changed by setPreviewSize; it only takes effect the
     * next time configureCamera runs.
     */
    private int previewWidth = 240;
    private int previewHeight = 320;
    private AutoFocusManager overlay = null;
    /**
     * Field initializers run before the constructor body, so this callback already exists when the
     * constructor adds it to the holder.
     */
    SurfaceHolder.Callback surfaceCallback = new CameraSurfaceCallback(this);

    public void markReleased() {
        this.released = true;
    }

    /**
     * Picks the size whose width/height ratio is within 0.1 of width/height and whose height is
     * closest to height. If no size fits that ratio, it picks the closest height with no ratio
     * check. For a 240x320 target the ratio is 0.75, so landscape sizes such as 320x240 (ratio
     * 1.33) fail the first pass; the second pass then prefers 320x240 (height off by 80) over
     * 640x480 (off by 160). Returns null for a null or empty list.
     */
    private Size chooseBestSize(List<Size> sizes, int width, int height) {
        double aspectTolerance = 0.1;
        double targetRatio = (double) width / (double) height;
        if (sizes != null) {
            Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;
            int targetHeight = height;
            // Try to find an size match aspect ratio and size
            for (Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) > aspectTolerance)
                    continue;
                // The strict less-than keeps the earlier entry when two sizes are equally close.
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
            // Cannot find the one match the aspect ratio, ignore the
            // requirement
            if (optimalSize == null) {
                // Resets the running best so the fallback pass is not limited by the first pass.
                minDiff = Double.MAX_VALUE;
                for (Size size : sizes) {
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
                }
            }
            return optimalSize;
        }
        return null;
    }

    private static String TAG = "MediaCamera---------------------";

    /**
     * Any orientation other than landscape, including undefined, is treated as portrait.
     */
    public static boolean isPortrait(Context context) {
        Configuration mConfiguration = context.getResources().getConfiguration(); // 获取设置的配置信息
        int ori = mConfiguration.orientation; // 获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return true;
    }

    public CameraController(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.usingDefaultCamera = false;
        this.surfaceView = surfaceView;
        this.surfaceHolder = surfaceView.getHolder();
        this.surfaceHolder.addCallback(surfaceCallback);
        // Before Honeycomb, a camera preview surface has to be set to push buffers, or
        // setPreviewDisplay cannot draw into it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Called by the surface callback and by closeCamera. Setting camera back to null lets
     * openCamera and restartPreview open it again.
     */
    final void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void openCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        // Front-facing cameras are tried in turn until one opens; the first one that opens wins.
        for (int id = 0; camera == null && id < numberOfCameras; id++) {
            CameraInfo cameraInfo = new CameraInfo();
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(id);
                    usingDefaultCamera = false;
                } catch (Exception exception) {
                    if (camera != null) {
                        camera.stopPreview();
                        camera.setPreviewCallback(null);
                        camera.release();
                        camera = null;
                    }
                }
            }
        }

        if (camera == null) {
            try {
                // Camera.open() with no id opens the first back-facing camera and returns null if
                // there is none; the null check below covers that case too.
                camera = Camera.open();
                usingDefaultCamera = true;
            } catch (Exception exception) {
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                }
            }
        }

        if (camera == null) {
            // Runs only when no camera could be opened. handler is dereferenced here, so it must
            // already be set.
            handler.sendEmptyMessage(99);
        }
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.previewCallback = callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Stops and drops the AutoFocusManager so the next startPreview makes a new one. The preview
     * callback is detached before stopping, so no frames are delivered after this point.
     */
    public void stopPreview() {
        if (overlay != null) {
            this.overlay.stop();
            this.overlay = null;
        }
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    /**
     * width and height are the surface size from surfaceChanged and only guide the picture size;
     * the preview size comes from the stored previewWidth and previewHeight. Sets NV21 preview
     * frames, JPEG pictures, auto focus when supported, the frame callback, the display rotation
     * and the preview display, but does not start the preview.
     */
    public void configureCamera(int width, int height) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);

            List<Size> pictureSizes = parameters.getSupportedPictureSizes();
            List<Size> previewSizes = parameters.getSupportedPreviewSizes();
            Size previewSize = chooseBestSize(previewSizes, this.previewWidth, this.previewHeight);
            Size pictureSize = chooseBestSize(pictureSizes, width, height);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);

            List focusModes = parameters.getSupportedFocusModes();
            for (int i = 0; i < focusModes.size(); i++) {
                Log.e(TAG, "focusModes:" + (String) focusModes.get(i));
            }
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(parameters);
            camera.setPreviewCallback(this.previewCallback);

            // Rotates the preview 90 degrees only in portrait; landscape keeps the sensor's
            // default orientation.
            if (isPortrait(context)) {
                camera.setDisplayOrientation(90);
            }

            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Re-attaches the frame callback because stopPreview clears it. An AutoFocusManager is created
     * once per start after a stop.
     */
    public void startPreview() {
        if (camera != null) {
            camera.setPreviewCallback(this.previewCallback);
            camera.startPreview();
            if (overlay == null) {
                overlay = new AutoFocusManager(context, camera);
            }
        }
    }

    /**
     * Stops the preview before releasing the camera, so the camera is never released while its
     * preview is still running.
     */
    public void closeCamera() {
        stopPreview();
        releaseCamera();
    }

    /**
     * Reopens and reconfigures the camera with the view's current size only when it was released;
     * otherwise it just starts the preview again.
     */
    public void restartPreview() {
        if (camera == null) {
            openCamera();
            configureCamera(surfaceView.getWidth(), surfaceView.getHeight());
        }
        startPreview();
    }

    /**
     * Builds the recorder the same way startRecording does, so a later startRecording reuses this
     * instance instead of making another.
     */
    public void prepareRecording() {
        if (null == this.recorder) {
            this.recorder = new VideoRecorder(surfaceHolder, camera);
            this.recorder.setPortrait(this.usingDefaultCamera);
            this.recorder.setHandler(this.handler);
        }
    }

    public void startRecording() {
        if (null == this.recorder) {
            this.recorder = new VideoRecorder(surfaceHolder, camera);
            this.recorder.setPortrait(this.usingDefaultCamera);
            this.recorder.setHandler(this.handler);
        }

        this.recorder.startRecording();
    }

    public void stopRecording() {
        if (null != this.recorder) {
            this.recorder.stopRecording();
            this.recorder = null;
        }
    }

    /**
     * Returns -1 when there is no recorder or the recorder reports no speech. Otherwise it returns
     * 1 when the recorder's isSilent is true and 2 when it is false.
     */
    public int getRecordState() {
        int result = -1;
        if (null != this.recorder && this.recorder.isSpeaking()) {
            if (this.recorder.isSilent()) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }
}
