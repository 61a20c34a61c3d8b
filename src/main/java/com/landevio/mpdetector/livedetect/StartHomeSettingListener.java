/*
 * Opens the silent-setting screen from the home screen with request code 200, so the result comes
 * back to the home activity's onActivityResult.
 */
package com.landevio.mpdetector.livedetect;

import android.content.Intent;
import android.view.View;

class StartHomeSettingListener implements View.OnClickListener {

    final LiveDetectStartHomeActivity activity;

    StartHomeSettingListener(LiveDetectStartHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Intent i = new Intent(activity, LiveDetectSilentSettingActivity.class);
        activity.startActivityForResult(i, 200);
    }
}
