/*
 * Opens the contact-us screen from the settings screen on click, by starting MPContactUsActivity
 * from the held settings activity.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;

class SettingOpenContactListener implements View.OnClickListener {
    final MPSettingActivity activity;

    SettingOpenContactListener(MPSettingActivity mpsettingactivity) {
        activity = mpsettingactivity;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, MPContactUsActivity.class);
        activity.startActivity(intent);
    }
}
