/*
 * Maps a dialog choice for the multi-side ID card activity: index 0 launches camera capture, 1
 * opens the album and any other index is ignored.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class IDCardMulOcrSaveDialogListener implements DialogInterface.OnClickListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrSaveDialogListener(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.launchCameraCapture();
        } else if (which == 1) {
            activity.openAlbum();
        }
    }
}
