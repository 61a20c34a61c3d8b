/*
 * Opens the silent-setting screen from the start screen for a result, using request code 200, the
 * same code the home screen uses.
 */
package com.landevio.mpdetector.livedetect;

import android.content.Intent;
import android.view.View;

class StartSettingOpenListener implements View.OnClickListener {

    final LiveDetectStartActivity activity;

    StartSettingOpenListener(LiveDetectStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent i = new Intent(activity, LiveDetectSilentSettingActivity.class);
        activity.startActivityForResult(i, 200);
    }
}
