/*
 * Maps a dialog item index to an action on the multi-side ID card OCR activity: 0 retakes the
 * current side, 1 launches camera capture and 2 opens the album. Any other index does nothing.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class IDCardMulOcrChoiceDialogListener implements DialogInterface.OnClickListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrChoiceDialogListener(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.retakeCurrentSide();
        } else if (which == 1) {
            activity.launchCameraCapture();
        } else if (which == 2) {
            activity.openAlbum();
        }
    }
}
