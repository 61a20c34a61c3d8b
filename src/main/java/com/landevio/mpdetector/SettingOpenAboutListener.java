/*
 * Opens the about-us screen from the settings screen on click, by starting MPAboutUsActivity from
 * the settings activity.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;

class SettingOpenAboutListener implements View.OnClickListener {
    final MPSettingActivity activity;

    SettingOpenAboutListener(MPSettingActivity mpsettingactivity) {
        activity = mpsettingactivity;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, MPAboutUsActivity.class);
        activity.startActivity(intent);
    }
}
