/*
 * Finishes the ID card OCR activity on click without setting a result first.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardOcrCloseListener implements View.OnClickListener {

    final MPIDCardOCRActivity activity;

    IDCardOcrCloseListener(MPIDCardOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
