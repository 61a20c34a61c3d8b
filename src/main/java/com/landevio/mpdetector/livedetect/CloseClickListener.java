/*
 * Finishes the settings activity when its close control is clicked; this handler saves nothing
 * itself.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final LiveDetectSettingActivity activity;

    CloseClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
