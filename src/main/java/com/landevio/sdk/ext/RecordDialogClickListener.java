/*
 * On a dialog click, does nothing when isDoubleClick() returns true. Otherwise it dismisses the
 * dialog and sends message 7, the same code RecordCountdownTask sends when its count ends.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

class RecordDialogClickListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    RecordDialogClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!MPVideoRecordActivity.isDoubleClick()) {
            dialog.dismiss();
            activity.eventHandler.sendEmptyMessage(7);

        }
    }
}
