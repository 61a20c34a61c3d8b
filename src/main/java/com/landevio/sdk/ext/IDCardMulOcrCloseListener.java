/*
 * Close button handler that finishes the multi-side ID card OCR activity without setting a result.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardMulOcrCloseListener implements View.OnClickListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrCloseListener(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
