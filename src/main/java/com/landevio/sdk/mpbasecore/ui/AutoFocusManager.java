package com.landevio.sdk.mpbasecore.ui;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.landevio.sdk.mpbasecore.util.Logger;

import java.util.List;

/**
 * 自动对焦：相机支持自动对焦时，每次对焦完成两秒后再次对焦，直到 stop
 */
public class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {
    private static final long INTERVAL = 2000L;

    private final Camera camera;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        List<String> modes = camera.getParameters().getSupportedFocusModes();
        stopped = modes == null || !modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        run();
    }

    @Override
    public synchronized void run() {
        if (!stopped) {
            try {
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                Logger.warn("AutoFocusManager", "autoFocus failed:" + e);
            }
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera camera) {
        if (!stopped) {
            handler.postDelayed(this, INTERVAL);
        }
    }

    public synchronized void stop() {
        if (!stopped) {
            stopped = true;
            handler.removeCallbacks(this);
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Logger.warn("AutoFocusManager", "cancelAutoFocus failed:" + e);
            }
        }
    }
}
