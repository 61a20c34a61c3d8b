/*
 * Click handler that starts quality detection on the ID-card guide activity with -1, where the
 * front-side listener passes 1.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IdCardGuideBackFlipListener implements View.OnClickListener
{
    final MPIdCardGuidOcrActivity activity;

    IdCardGuideBackFlipListener(MPIdCardGuidOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startQualDetect(-1);
    }
}
