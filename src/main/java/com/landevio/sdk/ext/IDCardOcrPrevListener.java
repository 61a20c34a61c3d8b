/*
 * Hides the reverse success text, then starts quality detection for side -1 on the ID card OCR
 * activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardOcrPrevListener implements View.OnClickListener {

    final MPIDCardOCRActivity activity;

    IDCardOcrPrevListener(MPIDCardOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reverseSuccText.setVisibility(View.GONE);
        activity.startQualDetect(-1);
    }
}
