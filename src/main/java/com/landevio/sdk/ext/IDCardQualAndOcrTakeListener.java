/*
 * Manual capture button handler that asks the detect agent to take a picture with the activity's
 * pictureCallback.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.Logger;

class IDCardQualAndOcrTakeListener implements View.OnClickListener {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrTakeListener(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("MPIDCardQualDetectActivity", "is mTakehand");
        if (activity.detectAgent != null) {
            activity.detectAgent.takePicture(activity.pictureCallback);
            // The button is disabled only after the request is made, so repeated taps cannot start
            // a second capture. Without an agent it stays enabled.
            v.setEnabled(false);
        }
    }
}
