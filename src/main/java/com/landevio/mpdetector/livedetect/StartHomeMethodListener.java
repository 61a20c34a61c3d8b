/*
 * Starts detection from the home screen, choosing the mode from the stored "live_method" flag. A
 * true flag gives mode 1 and a false flag gives mode 2, and mode is set before the permission
 * check and start.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class StartHomeMethodListener implements View.OnClickListener {

    final LiveDetectStartHomeActivity activity;

    StartHomeMethodListener(LiveDetectStartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.readPreferenceBoolean(activity,"live_method")) {
            activity.mode = 1;
        } else {
            activity.mode = 2;
        }
        activity.checkPermissionAndStart();
    }
}
