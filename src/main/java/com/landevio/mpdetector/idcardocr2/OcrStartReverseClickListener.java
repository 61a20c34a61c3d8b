/*
 * Back-image tap handler. It marks the next capture as reverse side, card flag -1, then runs the
 * activity's permission check, which starts capture now or after a grant.
 */
package com.landevio.mpdetector.idcardocr2;

import android.view.View;

class OcrStartReverseClickListener implements View.OnClickListener {
    final IdCardOcrStartActivity activity;

    OcrStartReverseClickListener(IdCardOcrStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 设置是反面识别
        activity.frontSide = false;
        // 启动识别
        activity.checkPermissionAndStart();

    }

}
