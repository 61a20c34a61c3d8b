/*
 * Runnable wrapper around resetToCapture, so the portrait reset can be posted to a handler rather
 * than triggered by a click.
 */
package com.landevio.sdk.ext;

class PortraitQualRetryRunnable implements Runnable
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualRetryRunnable(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.resetToCapture();
    }
}
