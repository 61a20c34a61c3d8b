/*
 * Opens the server IP and port screen from settings on click, by starting MPIPPortSetting from the
 * settings activity.
 */
package com.landevio.mpdetector;

import android.content.Intent;
import android.view.View;

class SettingOpenIpPortListener implements View.OnClickListener {
    final MPSettingActivity activity;

    SettingOpenIpPortListener(MPSettingActivity mpsettingactivity) {
        activity = mpsettingactivity;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent(activity, MPIPPortSetting.class);
        activity.startActivity(intent);
    }
}
