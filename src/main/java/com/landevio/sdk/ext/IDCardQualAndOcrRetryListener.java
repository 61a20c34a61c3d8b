/*
 * Retry button handler that calls resetDetectState on the combined quality and OCR activity, the
 * same reset IDCardQualAndOcrTask runs.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardQualAndOcrRetryListener implements View.OnClickListener {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrRetryListener(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resetDetectState();
    }
}
