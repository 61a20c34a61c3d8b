/*
 * Toggles the flash through the landscape activity's preview helper and posts the returned state
 * as a Boolean in message 1025 to activity.handler. Once previewHelper has been released and
 * nulled, taps are ignored.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class LandLampClickListener implements View.OnClickListener {
    final MPBankCardOCRDetectLandActivity activity;

    LandLampClickListener(MPBankCardOCRDetectLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.previewHelper != null) {
            boolean lampOn = activity.previewHelper.toggleFlash();
            Message.obtain(activity.handler, 1025, Boolean.valueOf(lampOn))
                    .sendToTarget();
        }
    }
}
