package com.landevio.mpdetector.bankcardocr;

import android.view.View;

/**
 * Provides the facility to finish current activity on the user's actions.
 *
 */
class SettingBackListener implements View.OnClickListener {

    final BankcardSettingActivity activity;

    SettingBackListener(BankcardSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
