/*
 * Opens a dialog of the actions missing from the silent-setting sequence. A pick goes to
 * SilentChoiceListener, which appends the action and saves the sequence.
 */
package com.landevio.mpdetector.livedetect;

import android.app.AlertDialog;
import android.view.View;

class SilentItemClickListener implements View.OnClickListener {

    final LiveDetectSilentSettingActivity activity;

    SilentItemClickListener(LiveDetectSilentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        int[] c = activity.getMissingActions(activity.actionSequence);
        // names stays index-aligned with c, because SilentChoiceListener turns the tapped row
        // index back into an action through c.
        String[] names = activity.toActionNames(c);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(names, new SilentChoiceListener(this, c))
                .create();

        dialog.show();
    }

}
