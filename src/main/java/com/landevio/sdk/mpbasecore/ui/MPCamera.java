package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.landevio.sdk.mpbasecore.R;
import com.landevio.sdk.mpbasecore.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * 相机封装：打开指定朝向的相机，按请求尺寸选择预览大小，预览帧以带缓冲的回调送出，
 * 界面未交还的缓冲区由新缓冲区补上
 */
public class MPCamera {
    private static final String TAG = "MPCamera";

    private final Context context;
    private final Camera.PreviewCallback callback;
    private final int rotation;
    private final int width;
    private final int height;
    private int facing;
    private int cameraId = -1;
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceHolder holder;
    private boolean flashOn;
    private boolean bufferReturned;

    /**
     * 相机默认预览尺寸，不旋转
     */
    public MPCamera(Context context, Camera.PreviewCallback callback, int facing) {
        this(context, callback, facing, 0, 0, 0);
    }

    /**
     * @param rotation 预览显示旋转角度，0 横屏，90 竖屏
     */
    public MPCamera(Context context, Camera.PreviewCallback callback, int facing, int rotation) {
        this(context, callback, facing, rotation, 0, 0);
    }

    public MPCamera(Context context, Camera.PreviewCallback callback, int facing, int width, int height) {
        this(context, callback, facing, 0, width, height);
    }

    public MPCamera(Context context, Camera.PreviewCallback callback, int facing, int rotation,
                    int width, int height) {
        this.context = context;
        this.callback = callback;
        this.facing = facing;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
        open();
    }

    private void open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            camera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            Logger.error(TAG, "open camera " + cameraId + " failed:" + e);
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(context, R.string.mp_base_nocamera, Toast.LENGTH_SHORT).show();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (width > 0 && height > 0) {
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for (int i = 0; sizes != null && i < sizes.size(); i++) {
                Camera.Size size = sizes.get(i);
                if (best == null || Math.abs(size.width - width) + Math.abs(size.height - height)
                        < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        previewSize = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(rotation);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                bufferReturned = false;
                callback.onPreviewFrame(data, frameCamera);
                // 界面未交还缓冲区时（它可能还在用这一帧）另给相机一个新缓冲区，预览不会停
                if (!bufferReturned && camera != null) {
                    camera.addCallbackBuffer(new byte[data.length]);
                }
            }
        });
        camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);
        flashOn = false;
        if (holder != null) {
            startPreview();
        }
    }

    /**
     * 绑定预览界面，界面可用后开始预览
     */
    void setPreviewDisplay(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    public void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error(TAG, "startPreview failed:" + e);
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void addCallbackBuffer(byte[] buffer) {
        bufferReturned = true;
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null) {
            camera.takePicture(null, null, pictureCallback);
        }
    }

    /**
     * 打开或关闭闪光灯（常亮），返回闪光灯是否打开
     */
    public boolean toggleFlash() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            flashOn = !flashOn;
            parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        return flashOn;
    }

    /**
     * 切换前后置相机，在给定的界面上继续预览
     */
    public void switchCamera(SurfaceHolder holder) {
        release();
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        this.holder = holder;
        open();
    }

    public int getPreviewWidth() {
        return previewSize == null ? 0 : previewSize.width;
    }

    public int getPreviewHeight() {
        return previewSize == null ? 0 : previewSize.height;
    }

    public int getCameraId() {
        return cameraId;
    }
}
