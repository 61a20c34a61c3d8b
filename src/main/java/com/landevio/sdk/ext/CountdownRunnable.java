/*
 * Counts down the circle activity's countdown by one on each run and re-posts updateCountDownTimer
 * one second later, creating mainHandler if it is null. Each tick sends message 4. At 1 or below,
 * it sends message 9 instead, which finishes with failure.
 */
package com.landevio.sdk.ext;

import android.os.Handler;

class CountdownRunnable implements Runnable {
	final MPLiveDetectCircleActivity activity;

	CountdownRunnable(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		// For example, starting from 3, the count ticks to 2, then to 1, and the next run sends
		// message 9.
		if (activity.countdown > 1) {
			activity.countdown -= 1;
			if (activity.mainHandler != null) {
				activity.mainHandler.postDelayed(activity.updateCountDownTimer, 1000L);
			} else {
				activity.mainHandler = new Handler();
				activity.mainHandler.postDelayed(activity.updateCountDownTimer, 1000L);
			}

			activity.handler.sendEmptyMessage(4);
		} else {
			activity.handler.sendEmptyMessage(9);
		}
	}
}
