/*
 * Cancel button of the delete-confirm dialog. It only dismisses the dialog and leaves the action
 * sequence and the stored preference unchanged.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class SilentDeleteCancelListener implements DialogInterface.OnClickListener {

    final SilentItemLongClickListener owner;
    SilentDeleteCancelListener(SilentItemLongClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
