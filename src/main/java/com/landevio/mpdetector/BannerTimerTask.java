/*
 * Runs on the Timer thread and, while auto-scroll is on, posts a message so BannerHandler moves
 * the pager on the handler's thread.
 */
package com.landevio.mpdetector;

import java.util.TimerTask;

class BannerTimerTask extends TimerTask {
	final MainActivity activity;

    BannerTimerTask(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
	public void run() {
        if (activity.autoScroll) {
            activity.bannerHandler.sendEmptyMessage(1);
        }
    }
}
