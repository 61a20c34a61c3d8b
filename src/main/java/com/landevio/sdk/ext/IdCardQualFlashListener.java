/*
 * Flash button handler: it toggles the flash through the preview helper and posts message 3 with
 * the new state, so the activity's handler swaps the lamp icon on the handler's thread.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class IdCardQualFlashListener implements View.OnClickListener
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualFlashListener(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.previewHelper != null)
        {
            boolean flashEnabled = activity.previewHelper.toggleFlash();
            Message.obtain(activity.handler, 3, Boolean.valueOf(flashEnabled)).sendToTarget();
        }
    }
}
