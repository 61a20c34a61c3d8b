/*
 * Sets pendingStep to 2 on the settings activity, then asks that activity to request permissions
 * and start, so the step value is set before that call reads it.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class ThirdOptionClickListener implements View.OnClickListener {
    final LiveDetectSettingActivity activity;

    ThirdOptionClickListener(LiveDetectSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pendingStep = 2;
        activity.requestPermissionsAndStart();
    }
}
