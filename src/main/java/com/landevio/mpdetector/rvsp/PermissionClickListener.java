/*
 * Click handler that only forwards to MainNewActivity.showLicenseTypePopup, which shows the
 * license type popup.
 */
package com.landevio.mpdetector.rvsp;

import android.view.View;

class PermissionClickListener implements View.OnClickListener {
    final MainNewActivity activity;

    PermissionClickListener(MainNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showLicenseTypePopup();
    }
}
