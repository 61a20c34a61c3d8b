/*
 * Reacts only to message 1025 and ignores every other what value. The no-argument Handler
 * constructor binds it to the looper of the thread that creates it, so it must be created on the
 * UI thread to touch the button.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/** Updates the lamp button after the flash has been toggled. */
class BusinessCardLampHandler extends Handler {
    final MPBusinessCardOcrActivity activity;

    BusinessCardLampHandler(MPBusinessCardOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1025:
            // obj must be a Boolean, as senders build it with Boolean.valueOf; a null or any other
            // type throws here.
            boolean lampOn = ((Boolean) msg.obj).booleanValue();
            if (lampOn) {
                activity.flashButton.setBackgroundResource(
                        MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
            } else {
                activity.flashButton.setBackgroundResource(
                        MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
            }
            break;

        default:
            break;
        }
    }
}
