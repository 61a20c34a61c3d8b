/*
 * Shutter button handler for the portrait activity: when a frame processor exists it takes a
 * picture delivered to previewCallback and disables the button to block repeat captures.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.Logger;

class PortraitQualTakeListener implements View.OnClickListener
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualTakeListener(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Logger.debug("MPIDCardQualDetectActivity", "is mTakehand");
        if (activity.frameProcessor != null)
        {
            activity.frameProcessor.takePicture(activity.previewCallback);
            view.setEnabled(false);
        }
    }
}
