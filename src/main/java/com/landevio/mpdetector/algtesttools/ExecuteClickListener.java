/*
 * When clicked, opens the test-type chooser by calling showTypeChooser on the owning
 * MPAlgTestToolsActivity.
 */
package com.landevio.mpdetector.algtesttools;

import android.view.View;

class ExecuteClickListener implements View.OnClickListener {
    final MPAlgTestToolsActivity activity;

    ExecuteClickListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showTypeChooser();
    }
}
