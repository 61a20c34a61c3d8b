/*
 * Sets pendingStep to 0 on the settings activity, then asks that activity to request permissions
 * and start, so the step value is already in place when that call reads it.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class FirstOptionClickListener implements View.OnClickListener {
    final LiveDetectSettingActivity activity;

    FirstOptionClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingStep = 0;
        activity.requestPermissionsAndStart();
    }
}
