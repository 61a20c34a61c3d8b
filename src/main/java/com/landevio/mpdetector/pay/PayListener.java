package com.landevio.mpdetector.pay;

import android.os.Message;

import com.landevio.sdk.mppay.MPPayLibListener;
import com.landevio.sdk.mppay.MPPayLibResult;

/**
 * Hands the payment result status to the screen's handler.
 */
class PayListener implements MPPayLibListener {
    final PayStartActivity activity;

    PayListener(PayStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public int onPayResp(MPPayLibResult result) {
        Message.obtain(activity.handler, PayHandler.PAY_RESULT, result.result).sendToTarget();
        return 0;
    }
}
