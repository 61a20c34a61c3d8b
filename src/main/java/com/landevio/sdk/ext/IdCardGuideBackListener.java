/*
 * Click handler that forwards a click to the guide activity's onBackPressed, so the button behaves
 * like the system back key.
 */
package com.landevio.sdk.ext;

import android.view.View;

class IdCardGuideBackListener implements View.OnClickListener
{
    final MPIdCardGuidOcrActivity activity;

    IdCardGuideBackListener(MPIdCardGuidOcrActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
