/*
 * Confirm button of the delete dialog. It removes the action at the long-pressed position, saves
 * the sequence under "live_actions" and refreshes the list.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class SilentDeleteConfirmListener implements DialogInterface.OnClickListener {

    final SilentItemLongClickListener owner;
    /**
     * This is the list position captured when the dialog was built, and it is used as-is when the
     * button is pressed.
     */
    private final int position;
    SilentDeleteConfirmListener(SilentItemLongClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.activity.removeAction(position);
        owner.activity.savePreferenceIntArray(owner.activity,"live_actions",owner.activity.actionSequence);
        owner.activity.actionAdapter.notifyDataSetChanged();
    }
}
