/*
 * Click handler that toggles the liveness activity's voice prompts through toggleVoice, whichever
 * view is clicked.
 */
package com.landevio.sdk.ext;

import android.view.View;

class LiveDetectStartListener implements View.OnClickListener
{
    final MPLiveDetectActivity activity;

    LiveDetectStartListener(MPLiveDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.toggleVoice();
    }
}
