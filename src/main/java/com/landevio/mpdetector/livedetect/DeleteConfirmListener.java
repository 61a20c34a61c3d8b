/*
 * Confirm button of the delete-confirmation dialog: it removes the action at the position captured
 * at long-press time and then makes the settings list redraw.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActionLongClickListener listener;
    private final int position;

    DeleteConfirmListener(ActionLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The removal has to happen before the adapter is notified, or the list would redraw from
        // the old data.
        listener.activity.removeAction(this.position);
        listener.activity.actionAdapter.notifyDataSetChanged();
    }
}
