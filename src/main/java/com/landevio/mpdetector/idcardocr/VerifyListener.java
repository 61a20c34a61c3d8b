/*
 * Copies the verify spinner's selected position into IdCardOcrSettingActivity.verifyFlag.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;
import android.widget.AdapterView;

class VerifyListener implements AdapterView.OnItemSelectedListener {

    final IdCardOcrSettingActivity activity;

    VerifyListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Inverted when used: position 0 sends verify true, and every other position sends false.
        activity.verifyFlag = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
