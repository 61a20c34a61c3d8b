/*
 * On click, finishes the signature screen without setting a result or saving the drawing.
 */
package com.landevio.sdk.ext;

import android.view.View;

class SignatureCancelListener implements View.OnClickListener {
    final MPSignatureActivity activity;

    SignatureCancelListener(MPSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
