/*
 * Back button of the silent-setting screen: pressing it finishes the activity and returns to the
 * screen that started it.
 */
package com.landevio.mpdetector.livedetect;

import android.view.View;

class SilentSettingBackListener implements View.OnClickListener {

    final LiveDetectSilentSettingActivity activity;

    SilentSettingBackListener(LiveDetectSilentSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
