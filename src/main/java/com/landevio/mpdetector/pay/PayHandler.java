package com.landevio.mpdetector.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the payment result: status "9000" is a payment made, any other status a failure.
 */
class PayHandler extends Handler {
    static final int PAY_RESULT = 1;

    final PayStartActivity activity;

    PayHandler(PayStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PAY_RESULT) {
            if (TextUtils.equals((String) msg.obj, "9000")) {
                Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "支付失败：" + msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
