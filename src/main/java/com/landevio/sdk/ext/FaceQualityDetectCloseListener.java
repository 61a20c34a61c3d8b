/*
 * Close button handler that finishes the face quality activity without setting a result or
 * stopping the camera first.
 */
package com.landevio.sdk.ext;

import android.view.View;

class FaceQualityDetectCloseListener implements View.OnClickListener {

    final MPFaceQualityDetectActivity activity;

    FaceQualityDetectCloseListener(MPFaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
