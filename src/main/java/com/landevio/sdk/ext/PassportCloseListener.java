/*
 * Stops and releases the passport camera when present, then finishes the activity on click.
 */
package com.landevio.sdk.ext;

import android.view.View;

/** Close-button listener — releases camera resources and closes activity. */
class PassportCloseListener implements View.OnClickListener {

    final MPPassportOcrActivity activity;

    PassportCloseListener(MPPassportOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.camera != null) {
            activity.camera.stopPreview();
            activity.camera.release();
            // The field is nulled after release, so a repeated click goes straight to finish
            // without touching the freed camera.
            activity.camera = null;
        }
        activity.finish();
    }
}
