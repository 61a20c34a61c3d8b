/*
 * One tick of the per-action countdown: above 1 it decrements, reschedules countdownTask one
 * second later and sends message 4 to refresh the digit; otherwise it sends message 9, which ends
 * the session as failed.
 */
package com.landevio.sdk.ext;

import android.os.Handler;

class LiveDetectCountdownRunnable implements Runnable
{
    final MPLiveDetectActivity activity;

    LiveDetectCountdownRunnable(MPLiveDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // From countdown 3 the runs show 2, then 1, and the third run sends 9.
        if (activity.countdown > 1)
        {
        	activity.countdown--;
            if (activity.handler != null) {
            	activity.handler.postDelayed(activity.countdownTask, 1000L);
            } else {
            	activity.handler = new Handler();
            	activity.handler.postDelayed(activity.countdownTask, 1000L);
            }
            activity.uiHandler.sendEmptyMessage(4);
        }
        else
        {
        	activity.uiHandler.sendEmptyMessage(9);
        }
    }
}
