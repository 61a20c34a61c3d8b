/*
 * Hides the front success text, then starts quality detection for side 1 on the ID card OCR
 * activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardOcrNextListener implements View.OnClickListener {

    final MPIDCardOCRActivity activity;

    IDCardOcrNextListener(MPIDCardOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.frontSuccText.setVisibility(View.GONE);
        activity.startQualDetect(1);
    }
}
