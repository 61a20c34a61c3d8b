/*
 * Decrements the silent activity's timeoutMillis by one on each run and re-posts timeoutRunnable
 * one second later, creating timeoutHandler if it is null. Once the value is 1 or less, it sends
 * message 260, which finishes with status -3.
 */
package com.landevio.sdk.ext;

import android.os.Handler;

class SilentCountdownRunnable implements Runnable {
	
	final MPLiveSilentDetectActivity activity;

	SilentCountdownRunnable(MPLiveSilentDetectActivity activity) {
		this.activity = activity;
	}


	@Override
	public void run() {
		// For example, from 2 the value drops to 1, and the next run sends message 260.
		if (activity.timeoutMillis > 1) {
			activity.timeoutMillis -= 1;
			if (activity.timeoutHandler != null) {
				activity.timeoutHandler.postDelayed(activity.timeoutRunnable, 1000L);
			} else {
				activity.timeoutHandler = new Handler();
				activity.timeoutHandler.postDelayed(activity.timeoutRunnable, 1000L);
			}
		} else {
			activity.handler.sendEmptyMessage(260);
		}
	}
}
