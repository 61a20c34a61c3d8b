/*
 * Counts the liveness timeout down once per second. While mCurrentTimer is above 1, it decrements
 * the timer, re-posts activity.mTimerUpdateTask after 1000 ms and asks the handler to refresh the
 * digit. At 1 or below, it sends the fail-finish message and stops re-posting. For example,
 * starting from 3, two runs count down to 1 and the third run fails.
 */
package com.landevio.sdk.ext;

import android.os.Handler;

class LiveDetectCountdownTask implements Runnable {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectCountdownTask(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mCurrentTimer > 1) {
            activity.mCurrentTimer--;
            if (activity.mTimerUpdateHandler != null) {
                activity.mTimerUpdateHandler.postDelayed(activity.mTimerUpdateTask, 1000);
            } else {
                // The handler is created lazily, on the thread running this task, the first time
                // none exists.
                activity.mTimerUpdateHandler = new Handler();
                activity.mTimerUpdateHandler.postDelayed(activity.mTimerUpdateTask, 1000);
            }

            // update the countdown display
            activity.mHandler.sendEmptyMessage(MPVideoLibLiveDetectActivity.MSG_TIMEOUT_UPDATE);
        } else {
            // time is up: finish as failed
            activity.mHandler.sendEmptyMessage(MPVideoLibLiveDetectActivity.MSG_LIVEDETECT_FAIL_FINISH);
        }
    }
}
