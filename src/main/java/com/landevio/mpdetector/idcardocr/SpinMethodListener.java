/*
 * Copies the method spinner's selected position into IdCardOcrSettingActivity.remoteFlag.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;
import android.widget.AdapterView;

class SpinMethodListener implements AdapterView.OnItemSelectedListener {

    final IdCardOcrSettingActivity activity;

    SpinMethodListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 sends remoteflag false; any other position sends true plus a service key and
        // URL, though region HK forces true anyway.
        activity.remoteFlag = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
