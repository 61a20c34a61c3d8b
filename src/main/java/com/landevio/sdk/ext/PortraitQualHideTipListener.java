/*
 * Finish button handler that completes the portrait activity with its result, then disables and
 * hides the finish button so it cannot be tapped again.
 */
package com.landevio.sdk.ext;

import android.view.View;

class PortraitQualHideTipListener implements View.OnClickListener
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualHideTipListener(MPIDCardQualDetectPortraitActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finishWithResult();
        activity.finishButton.setEnabled(false);
        activity.finishButton.setVisibility(View.GONE);
    }
}
