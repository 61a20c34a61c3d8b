/*
 * A Handler bound to the given Looper whose handleMessage only calls the empty base method, so
 * sent messages do nothing, while posted Runnables still run.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LiveDetectLooperHandler extends Handler {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectLooperHandler(MPVideoLibLiveDetectActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
