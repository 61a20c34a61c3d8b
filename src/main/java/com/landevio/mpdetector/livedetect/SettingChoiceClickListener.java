/*
 * Handles a pick in the action-choice dialog. It maps the chosen row back to its action code,
 * appends that code to the activity's sequence and refreshes the list, without saving anything.
 */
package com.landevio.mpdetector.livedetect;

import android.content.DialogInterface;

class SettingChoiceClickListener implements DialogInterface.OnClickListener {

    final SettingItemClickListener owner;
    private final int[] choices;
    SettingChoiceClickListener(SettingItemClickListener owner, int[] choices) {
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index in the dialog, and the rows were built in the same order as
        // choices, so choices[which] is the picked action.
        owner.activity.appendAction(choices[which]);
        owner.activity.actionAdapter.notifyDataSetChanged();
    }
}
