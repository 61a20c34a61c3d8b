/*
 * Swaps the flash button's image between on and off when it receives message 1026, whose obj says
 * whether the flash is now on; other message codes are ignored.
 */
package com.landevio.mpdetector.sampletool;

import android.os.Handler;
import android.os.Message;

import com.landevio.mpdetector.R;

class DetectHandler extends Handler {
    final SampleDetectActivity activity;

    DetectHandler(SampleDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 闪光灯状态变化
            case 1026:
                // The cast unboxes msg.obj, so a sender must pass a non-null Boolean or this
                // throws.
                boolean isCameraFlashOn = (Boolean) msg.obj;
                if (isCameraFlashOn) {
                    activity.flashButton.setBackgroundResource(R.drawable.mp_lamp_on);
                } else {
                    activity.flashButton.setBackgroundResource(R.drawable.mp_lamp_off);
                }
                break;
        }
    }
}
