/*
 * Front-image tap handler. It marks the next capture as front side, card flag 1, then runs the
 * activity's permission check, which starts capture now or after a grant.
 */
package com.landevio.mpdetector.idcardocr2;

import android.view.View;

class OcrStartFrontClickListener implements View.OnClickListener {
    final IdCardOcrStartActivity activity;

    OcrStartFrontClickListener(IdCardOcrStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 设置是正面识别
        activity.frontSide = true;
        // 启动识别
        activity.checkPermissionAndStart();

    }

}
