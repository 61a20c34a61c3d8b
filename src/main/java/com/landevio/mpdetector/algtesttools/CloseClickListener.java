/*
 * Closes the algorithm test screen by calling finish on the MPAlgTestToolsActivity it was built
 * with.
 */
package com.landevio.mpdetector.algtesttools;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MPAlgTestToolsActivity activity;

    CloseClickListener(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
