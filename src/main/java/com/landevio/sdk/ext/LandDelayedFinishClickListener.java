/*
 * Sets the landscape activity's backPressed flag, then sends message 1027 to its handler with a
 * one-second delay; in LandDetectHandler that code releases the preview helper and finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

class LandDelayedFinishClickListener implements View.OnClickListener {
    final MPBankCardOCRDetectLandActivity activity;

    LandDelayedFinishClickListener(MPBankCardOCRDetectLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.backPressed = true;
        activity.handler.sendEmptyMessageDelayed(1027, 1000);
    }
}
