/*
 * Toggles the flash through the camera preview and posts the returned on/off state as a Boolean in
 * message 1025 to the activity's uiHandler; while cameraPreview is null the tap does nothing.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class LampToggleClickListener implements View.OnClickListener {
    final MPBankCardOCRDetectActivity activity;

    LampToggleClickListener(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.cameraPreview != null) {
            boolean lampOn = activity.cameraPreview.toggleFlash();
            Message.obtain(activity.uiHandler, 1025, Boolean.valueOf(lampOn))
                    .sendToTarget();
        }
    }
}
