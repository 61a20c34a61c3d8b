/*
 * Back button handler for IdCardOcrSettingActivity; it finishes the activity without starting a
 * scan.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;

class SettingBackListener implements View.OnClickListener {

    final IdCardOcrSettingActivity activity;

    SettingBackListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
