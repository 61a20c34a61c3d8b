/*
 * Ends detection on the activity, then disables and hides the finish button so it cannot be
 * pressed again.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardQualAndOcrHideListener implements View.OnClickListener {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrHideListener(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishDetect();
        activity.finishButton.setEnabled(false);
        activity.finishButton.setVisibility(View.GONE);
    }
}
