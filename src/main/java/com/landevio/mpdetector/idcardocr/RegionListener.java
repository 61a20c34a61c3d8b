/*
 * Keeps IdCardOcrSettingActivity.regionIndex equal to the region spinner's selected position;
 * startFullOcr reads it when building the scan intent.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;
import android.widget.AdapterView;

class RegionListener  implements AdapterView.OnItemSelectedListener {

    final IdCardOcrSettingActivity activity;

    RegionListener(IdCardOcrSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 means HK; any other position means CN.
        activity.regionIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
