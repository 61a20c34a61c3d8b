/*
 * Retry button handler that calls resetToCapture on the portrait activity, the same reset
 * PortraitQualRetryRunnable performs.
 */
package com.landevio.sdk.ext;

import android.view.View;

class PortraitQualRetryListener implements View.OnClickListener
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualRetryListener(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.resetToCapture();
    }
}
