/*
 * Cancel handler that sets detecting, releases the detect agent if there is one, and finishes the
 * combined quality and OCR activity with RESULT_CANCELED.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class IDCardQualAndOcrCancelListener implements View.OnClickListener {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrCancelListener(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.detecting = true;
        if (activity.detectAgent != null) {
            activity.detectAgent.release();
        }
        Intent data = new Intent();
        // Passing an empty Intent rather than null means the caller's data is non-null but carries
        // no extras.
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
