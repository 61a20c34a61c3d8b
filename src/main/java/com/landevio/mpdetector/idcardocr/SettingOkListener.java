/*
 * OK button handler that asks IdCardOcrSettingActivity to check permissions and then start a scan
 * using the current spinner settings.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;

class SettingOkListener implements View.OnClickListener {

    final IdCardOcrSettingActivity activity;

    SettingOkListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestPermissionsThenStart();
    }
}
