/*
 * Retry button handler that resets the ID-card quality activity through resetForRetake, the same
 * step IdCardQualRetryRunnable runs.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IdCardQualRetryListener implements View.OnClickListener
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualRetryListener(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.resetForRetake();
    }
}
