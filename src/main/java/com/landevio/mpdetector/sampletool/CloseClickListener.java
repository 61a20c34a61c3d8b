/*
 * Closes the capture screen when its close button is tapped, calling finish without setting a
 * result itself.
 */
package com.landevio.mpdetector.sampletool;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SampleDetectActivity activity;

    CloseClickListener(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
