/*
 * Click handler that starts another document-quality capture through the activity's
 * package-private launch method.
 */
package com.landevio.mpdetector.docquality;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final DocQualityDetectActivity activity;

    NextClickListener(final DocQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.launchDocQualityCapture();
    }
}
