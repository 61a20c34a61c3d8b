/*
 * Close button handler for the liveness activity: it releases and nulls the camera helper if
 * present, then finishes without setting a result of its own.
 */
package com.landevio.sdk.ext;

import android.view.View;

class LiveDetectCloseListener implements View.OnClickListener
{
    final MPLiveDetectActivity activity;

    LiveDetectCloseListener(MPLiveDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.cameraHelper != null)
        {
            activity.cameraHelper.release();
            activity.cameraHelper = null;
        }
        activity.finish();
    }
}
