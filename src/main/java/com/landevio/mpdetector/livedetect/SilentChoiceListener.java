/*
 * Handles a pick in the silent-setting action dialog. It appends the chosen action, stores the
 * whole sequence under the "live_actions" preference key, then refreshes the list.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class SilentChoiceListener implements DialogInterface.OnClickListener {

    final SilentItemClickListener owner;
    private final int[] choices;
    SilentChoiceListener(SilentItemClickListener owner, int[] choices) {
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.appendAction(choices[which]);
        // The sequence is saved after the append, so the stored copy already contains the new
        // action.
        owner.activity.savePreferenceIntArray(owner.activity,"live_actions",owner.activity.actionSequence);
        owner.activity.actionAdapter.notifyDataSetChanged();
    }
}
