/*
 * Runs one tick of the record countdown each second. While retryLimit is above 1, it decrements
 * retryLimit, re-posts activity.pendingTask and, if isStopped is true, shows the number. Otherwise
 * it sends message 7, hides the number, clears isStopped and resets the count for the next use.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.Logger;

class RecordCountdownTask implements Runnable {
    final MPVideoRecordActivity activity;

    RecordCountdownTask(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.retryLimit > 1) {
            activity.retryLimit--;

            if (activity.delayHandler != null) {
                activity.delayHandler.postDelayed(activity.pendingTask, 1000);
            }
            if (activity.drawView != null && activity.isStopped) {
                Logger.warn("[Timer]", "currentTimer=" + activity.retryLimit);

                activity.drawView.setVisibility(View.VISIBLE);
                // 更新进度
                activity.drawView.drawNumber(activity.retryLimit);
            }

        } else {
            activity.eventHandler.sendEmptyMessage(7);
            if (activity.drawView != null) {
                activity.drawView.setVisibility(View.GONE);
            }
            activity.isStopped = false;

            // Starting from 4, the numbers 3, 2 and 1 are drawn, and the fourth run sends 7 and
            // restores 4.
            activity.retryLimit = 4;
        }
    }
}
