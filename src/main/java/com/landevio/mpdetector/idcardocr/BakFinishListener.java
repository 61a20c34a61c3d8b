/*
 * Click handler that closes the IdCardOcrResultActivityBak it was built with, used by that
 * screen's title back button.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;

class BakFinishListener implements View.OnClickListener {

    final IdCardOcrResultActivityBak activity;

    BakFinishListener(IdCardOcrResultActivityBak activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
