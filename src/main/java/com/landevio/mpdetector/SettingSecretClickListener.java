/*
 * Reveals the hidden server settings row after a rapid burst of clicks. The first click of a burst
 * records the time. Each later click within 500 ms of that first click raises the count, and the
 * row appears when the count reaches 3, which is the fourth click. A slower click starts a new
 * burst.
 */
package com.landevio.mpdetector;

import android.view.View;

class SettingSecretClickListener implements View.OnClickListener {
    final MPSettingActivity activity;

    SettingSecretClickListener(MPSettingActivity mpsettingactivity) {
        activity = mpsettingactivity;
    }

    @Override
	public void onClick(View view) {
        // Zero only before the very first click; after that, bursts restart through the else
        // branch.
        if (activity.lastBackPressTime == 0L) {
            activity.lastBackPressTime = System.currentTimeMillis();
            activity.backPressCount = 0;
        } else if (System.currentTimeMillis() - activity.lastBackPressTime < 500L) {
            activity.backPressCount++;
            if (activity.backPressCount == 3) {
                // The layout stays visible and the count keeps rising beyond 3.
                activity.ipPortLayout.setVisibility(View.VISIBLE);
            }
        } else {
            activity.lastBackPressTime = System.currentTimeMillis();
            activity.backPressCount = 0;
        }
    }
}
