/*
 * Click handler that closes the face-quality screen it was given, returning to the previous
 * screen.
 */
package com.landevio.mpdetector.facequality;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FaceQualityDetectActivity activity;

    BackClickListener(final FaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
