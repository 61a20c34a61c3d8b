/*
 * Title-bar back handler: it finishes the IdCardOcrStartActivity it holds, closing that screen
 * without setting any result.
 */
package com.landevio.mpdetector.idcardocr2;

import android.view.View;

class OcrStartBackClickListener implements View.OnClickListener {
    final IdCardOcrStartActivity activity;

    OcrStartBackClickListener(IdCardOcrStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();

    }

}
