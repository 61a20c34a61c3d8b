/*
 * On each click, asks the activity's detector to take a picture that is delivered to
 * activity.pictureCallback; a repeated tap or a null detector makes the click do nothing.
 */
package com.landevio.sdk.ext;

import android.view.View;

class BankCardConfirmListener implements View.OnClickListener {
    final MPBankCardDetectActivity activity;

    BankCardConfirmListener(MPBankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isRepeatedTap() || activity.detector == null) {
            return;
        }
        activity.detector.takePicture(activity.pictureCallback);
    }
}
