/*
 * Toggles the bank card detector's flash on click and posts the new lamp state to the activity's
 * UI handler.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

/** Click listener for the flash-lamp button in bank card OCR. */
class BankCardLampListener implements android.view.View.OnClickListener {

    final MPBankCardDetectActivity activity;

    BankCardLampListener(MPBankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.detector != null) {
            boolean lampOn = activity.detector.toggleFlash();
            // Code 1025 carries the boolean in msg.obj. Nothing is posted while the detector is
            // null.
            Message.obtain(activity.uiHandler, 1025, lampOn).sendToTarget();
        }
    }
}
