/*
 * In album mode, records side -1 and shows the image source dialog. Otherwise it hides the reverse
 * success text and starts quality detection for side -1.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IDCardMulOcrPrevListener implements View.OnClickListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrPrevListener(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.albumFlag) {
            activity.cardSide = -1;
            activity.showImageSourceDialog();
        } else {
            activity.reverseSuccessText.setVisibility(View.GONE);
            activity.startQualDetect(-1);
        }
    }
}
