/*
 * Copies the scan type spinner's selected position into IdCardOcrSettingActivity.modeFlag.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;
import android.widget.AdapterView;

class ScanTypeListener implements AdapterView.OnItemSelectedListener {

    final IdCardOcrSettingActivity activity;

    ScanTypeListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // startFullOcr passes this position unchanged as the modeflag extra.
        activity.modeFlag = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
