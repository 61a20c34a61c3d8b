/*
 * Cancel button of the delete-confirmation dialog: it dismisses the dialog and leaves the action
 * list as it was.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final ActionLongClickListener listener;

    DeleteCancelListener(ActionLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
