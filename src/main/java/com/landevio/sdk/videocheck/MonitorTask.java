/*
 * Runs on its own thread for a VideoRecorder. While owner.monitoring is true it advances the
 * owner's timer about every 10 ms and posts message 21 with seconds and tenths as arg1 and arg2.
 * Once the seconds field reaches 20 it sends message 22 and ends.
 */
package com.landevio.sdk.videocheck;

import android.os.Message;
import android.os.SystemClock;

class MonitorTask implements Runnable {
    final VideoRecorder owner;

    MonitorTask(VideoRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (owner.monitoring) {
            owner.timer.getTimeParts();

            if (owner.timer.getSeconds() >= 20) {
                owner.handler.sendEmptyMessage(22);
                break;
            }

            Message msg = Message.obtain(owner.handler, 21, owner.timer.getSeconds(),
                    owner.timer.getTenths());
            msg.sendToTarget();

            SystemClock.sleep(10);
        }
    }
}
