package com.landevio.sdk.ext;

import android.os.Handler;

class CountdownRunnable implements Runnable {
	final MPLiveDetectCircleActivity activity;

	CountdownRunnable(MPLiveDetectCircleActivity a) {
		activity = a;
	}


	@Override
	public void run() {
		if (activity.countdown > 1) {
			activity.countdown -= 1;
			if (activity.countdownHandler != null) {
				activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000L);
			} else {
				activity.countdownHandler = new Handler();
				activity.countdownHandler.postDelayed(activity.countdownRunnable, 1000L);
			}

			activity.messageHandler.sendEmptyMessage(4);
		} else {
			activity.messageHandler.sendEmptyMessage(9);
		}
	}
}
