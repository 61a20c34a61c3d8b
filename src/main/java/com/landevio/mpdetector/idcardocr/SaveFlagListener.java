/*
 * Copies the save spinner's selected position into IdCardOcrSettingActivity.saveFlag.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;
import android.widget.AdapterView;

class SaveFlagListener implements AdapterView.OnItemSelectedListener {

    final IdCardOcrSettingActivity activity;

    SaveFlagListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 makes startFullOcr send saveflag 1 and makes openResult pass the front and
        // back image paths.
        activity.saveFlag = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
