/*
 * Closes the driving licence activity after tearing down any camera preview it still holds.
 */
package com.landevio.sdk.ext;

import android.view.View;

class DrivingLicenceOcrExitListener implements View.OnClickListener {

    final MPDrivingLicenceOcrActivity activity;

    DrivingLicenceOcrExitListener(MPDrivingLicenceOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.previewConfig != null) {
            // The preview is stopped, then released, then the field is nulled, so the flash
            // listener's null check skips it.
            activity.previewConfig.stopPreview();
            activity.previewConfig.release();
            activity.previewConfig = null;
        }
        activity.finish();
    }
}
