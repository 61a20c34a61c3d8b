/*
 * Toggles the passport camera's flash and reports the new state to the activity's result handler.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

/** Flash-lamp toggle listener — controls the camera torch. */
class PassportLampListener implements View.OnClickListener {

    final MPPassportOcrActivity activity;

    PassportLampListener(MPPassportOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.camera != null) {
            boolean lampOn = activity.camera.toggleFlash();
            // Code 1025 carries the boolean in msg.obj. Nothing is sent while the camera is null.
            Message.obtain(activity.resultHandler, 1025, lampOn).sendToTarget();
        }
    }
}
