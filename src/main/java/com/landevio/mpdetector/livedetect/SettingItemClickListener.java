/*
 * Opens a dialog that lists the actions not yet in the activity's sequence. A pick goes to
 * SettingChoiceClickListener, which appends it.
 */
package com.landevio.mpdetector.livedetect;

import android.app.AlertDialog;
import android.view.View;

class SettingItemClickListener implements View.OnClickListener {

    final LiveDetectSettingActivity activity;

    SettingItemClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int[] c = activity.getMissingActions(activity.actionSequence);
        // names must stay index-aligned with c, because the choice listener maps the tapped row
        // index back through c to get the action code.
        String[] names = activity.toActionNames(c);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(names, new SettingChoiceClickListener(this, c))
                .create();

        dialog.show();
    }
}
