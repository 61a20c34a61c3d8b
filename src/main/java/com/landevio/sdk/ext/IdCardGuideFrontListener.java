/*
 * Click handler that starts quality detection on the guide activity with 1, where the other side's
 * listener passes -1.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IdCardGuideFrontListener implements View.OnClickListener
{
    final MPIdCardGuidOcrActivity activity;

    IdCardGuideFrontListener(MPIdCardGuidOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startQualDetect(1);
    }
}
