/*
 * Handles a click by setting the home activity's mode to 0 (action detection) and then running its
 * permission check, which starts detection once permissions are held.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class ActionLiveClickListener implements View.OnClickListener {
    final LiveDetectStartHomeActivity activity;

    ActionLiveClickListener(LiveDetectStartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mode = 0;
        activity.checkPermissionAndStart();
    }
}
