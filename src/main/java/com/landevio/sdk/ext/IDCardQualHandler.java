/*
 * Handles messages for the ID card quality activity: message 1 makes it finish with its result,
 * and every other code is ignored.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

class IDCardQualHandler extends Handler {

    final MPIDCardQualActivity activity;

    IDCardQualHandler(MPIDCardQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.finishWithResult();
                break;
        }
    }
}
