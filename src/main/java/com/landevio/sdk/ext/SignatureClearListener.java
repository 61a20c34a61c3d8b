/*
 * On click, asks the activity to reset its canvas through resetCanvas(); hasSignature is left
 * unchanged here.
 */
package com.landevio.sdk.ext;

import android.view.View;

class SignatureClearListener implements View.OnClickListener {
    final MPSignatureActivity activity;

    SignatureClearListener(MPSignatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.resetCanvas();
    }
}
