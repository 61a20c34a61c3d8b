/*
 * Toggles the camera flash on tap and posts the new state as message 1026 to the activity's
 * handler, which updates the button image; taps do nothing while the camera is released.
 */
package com.landevio.mpdetector.sampletool;

import android.os.Message;
import android.view.View;

import com.landevio.sdk.mpbasecore.ui.MPCamera;

class FlashClickListener implements View.OnClickListener {
    final SampleDetectActivity activity;

    FlashClickListener(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MPCamera mpCamera = activity.cameraHelper;
        if (mpCamera != null) {
            boolean isOn = mpCamera.toggleFlash();
            Message.obtain(activity.mHandler, 1026, Boolean.valueOf(isOn)).sendToTarget();
        }
    }
}
