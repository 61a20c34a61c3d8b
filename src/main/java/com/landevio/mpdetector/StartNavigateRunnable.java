/*
 * Moves from the start screen to the home screen: it launches MainActivity and finishes
 * MPStartActivity, so Back does not return to it.
 */
package com.landevio.mpdetector;

import android.content.Intent;

class StartNavigateRunnable implements Runnable {

    final MPStartActivity activity;

    StartNavigateRunnable(MPStartActivity mpstartactivity) {
        activity = mpstartactivity;
    }

    @Override
	public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
