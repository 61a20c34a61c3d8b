/*
 * Lamp button handler that toggles the detect agent's flash and posts the new state as message 3
 * to resultHandler, whose case 3 swaps the lamp drawable. Without an agent nothing happens.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class IDCardQualAndOcrLampToggleListener implements View.OnClickListener {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrLampToggleListener(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View event) {
        if (activity.detectAgent != null) {
            boolean lampOn = activity.detectAgent.toggleFlash();
            Message.obtain(activity.resultHandler, 3, Boolean.valueOf(lampOn)).sendToTarget();
        }
    }
}
