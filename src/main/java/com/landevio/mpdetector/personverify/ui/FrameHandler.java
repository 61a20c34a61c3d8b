package com.landevio.mpdetector.personverify.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the animation frame that postFrame posts as message 1000.
 */
class FrameHandler extends Handler {
    final UISwitchButton button;

    FrameHandler(UISwitchButton button) {
        this.button = button;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000 && msg.obj != null) {
            ((Runnable) msg.obj).run();
        }
    }
}
