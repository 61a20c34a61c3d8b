/*
 * Closes the settings screen on click by finishing the MPSettingActivity it was given.
 */
package com.landevio.mpdetector;

import android.view.View;

class SettingFinishListener implements View.OnClickListener {
    final MPSettingActivity activity;

    SettingFinishListener(MPSettingActivity mpsettingactivity) {
        activity = mpsettingactivity;
    }

    @Override
	public void onClick(View view) {
        activity.finish();
    }
}
