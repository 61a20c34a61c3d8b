/*
 * Starts detection when a tab label is tapped, matching the label text against modeNames. The
 * first name picks mode 1 or 2 from the stored "live_method" flag, the second name picks mode 0,
 * and any other label does nothing.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class StartTabSelectListener implements LiveTypeAdapter.ItemClickListener {

    final LiveDetectStartActivity activity;
    StartTabSelectListener(LiveDetectStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, String data) {
        // The constant comes first in equals, so a null data value simply fails to match instead
        // of throwing.
        if (LiveDetectStartActivity.modeNames[0].equals(data)) {
            if (activity.readPreferenceBoolean(activity, "live_method")) {
                activity.mode = 1;
            } else {
                activity.mode = 2;
            }
            activity.checkPermissionAndStart();
        } else if (LiveDetectStartActivity.modeNames[1].equals(data)) {
            activity.mode = 0;
            activity.checkPermissionAndStart();
        }
    }
}
