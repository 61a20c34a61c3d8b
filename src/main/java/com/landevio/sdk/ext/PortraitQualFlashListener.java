/*
 * Flash button handler: when a frame processor exists it toggles the flash and posts message 3
 * with the returned state, letting the activity's handler update the lamp icon.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class PortraitQualFlashListener implements View.OnClickListener
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualFlashListener(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.frameProcessor != null)
        {
            boolean flashEnabled = activity.frameProcessor.toggleFlash();
            Message.obtain(activity.handler, 3, Boolean.valueOf(flashEnabled)).sendToTarget();
        }
    }
}
