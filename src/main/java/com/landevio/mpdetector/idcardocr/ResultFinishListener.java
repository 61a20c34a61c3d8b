/*
 * Click handler for the title back button of IdCardOcrResultActivity; it finishes that activity.
 */
package com.landevio.mpdetector.idcardocr;

import android.view.View;

class ResultFinishListener implements View.OnClickListener {

    final IdCardOcrResultActivity activity;

    ResultFinishListener(IdCardOcrResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
