package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览界面，界面创建后把相机预览绑定到它上面
 */
public class MPPreviewWidget extends SurfaceView implements SurfaceHolder.Callback {

    private MPCamera camera;

    public MPPreviewWidget(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public MPPreviewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void init(MPCamera camera) {
        this.camera = camera;
        if (camera != null && getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            camera.setPreviewDisplay(getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
