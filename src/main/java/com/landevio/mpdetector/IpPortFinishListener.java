/*
 * Leaves the server settings screen on click by finishing it, without saving any of its fields.
 */
package com.landevio.mpdetector;

import android.view.View;

class IpPortFinishListener implements View.OnClickListener {
    final MPIPPortSetting activity;

    IpPortFinishListener(MPIPPortSetting mpipportsetting) {
        activity = mpipportsetting;
    }

    @Override
	public void onClick(View view) {
        activity.finish();
    }
}
