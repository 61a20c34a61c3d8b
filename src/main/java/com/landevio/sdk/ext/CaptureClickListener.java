/*
 * Marks the OCR detect activity as exiting, then posts message 1027 to its uiHandler 200 ms later
 * instead of handling it at once.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final MPBankCardOCRDetectActivity activity;

    CaptureClickListener(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exiting = true;
        activity.uiHandler.sendEmptyMessageDelayed(1027, 200);
    }
}
