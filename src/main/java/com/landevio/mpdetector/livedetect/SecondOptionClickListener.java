/*
 * Sets pendingStep to 1 on the settings activity, then asks that activity to request permissions
 * and start, so the step value is set before that call reads it.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class SecondOptionClickListener implements View.OnClickListener {
    final LiveDetectSettingActivity activity;

    SecondOptionClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingStep = 1;
        activity.requestPermissionsAndStart();
    }
}
