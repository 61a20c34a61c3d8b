/*
 * Shutter button handler: when a preview helper exists it requests a picture, delivered to the
 * activity's pictureCallback, and disables the clicked button.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.mpbasecore.util.Logger;

class IdCardQualTakeListener implements View.OnClickListener
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualTakeListener(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Logger.debug("MPIDCardQualDetectActivity", "is mTakehand");
        if (activity.previewHelper != null)
        {
            activity.previewHelper.takePicture(activity.pictureCallback);
            // The button stays disabled so a second tap cannot start another capture; this
            // listener never re-enables it.
            view.setEnabled(false);
        }
    }
}
