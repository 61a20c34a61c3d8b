/*
 * Counts recording time up once per second: while isRecord is true, it increments mCurrentTimer,
 * updates the display and re-posts mTimerUpdateTask. The chain stops once isRecord is false or the
 * handler is null.
 */
package com.landevio.sdk.ext;

class VideoLibTimerTask implements Runnable {
    final MPVideoLibActivity activity;

    VideoLibTimerTask(MPVideoLibActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isRecord) {
            activity.mCurrentTimer++;
            activity.updateTimer();
            if (activity.mTimerUpdateHandler != null) {
                activity.mTimerUpdateHandler.postDelayed(activity.mTimerUpdateTask, 1000);
            }
        }
    }
}
