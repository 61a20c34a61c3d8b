/*
 * Runnable form of the retake reset, so resetForRetake can be posted or delayed on a handler
 * instead of triggered by a click.
 */
package com.landevio.sdk.ext;

class IdCardQualRetryRunnable implements Runnable
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualRetryRunnable(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.resetForRetake();
    }
}
