/*
 * Main-thread handler that turns quality-detection messages into UI steps on the ID-card activity,
 * keyed by message.what: 0 shows the passed state and builds the captured bitmap, 1 shows the
 * failure reason, 2 goes back to the guide, and 3 sets the lamp icon from the Boolean flash state
 * in message.obj.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class IdCardQualDetectHandler extends Handler
{
    final MPIDCardQualDetectActivity activity;

    IdCardQualDetectHandler(MPIDCardQualDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
            {
                if (activity.previewHelper != null) {
                    activity.previewHelper.stopPreview();
                }
                activity.showQualityOk(activity.modeFlag); 
                // The bitmap is built from outImage with outWidth by outHeight and kept in the
                // static previewBitmap, which outlives this activity instance.
                MPIDCardQualDetectActivity.previewBitmap = activity.bytesToBitmap(activity.outImage, activity.outWidth, activity.outHeight);
                // Only when modeFlag is 0 does the handler release the preview helper and pass the
                // bitmap straight to onDetectedSuccess; other modes stop after showing the result.
                if (activity.modeFlag == 0) {
                    activity.previewHelper.release();
                    activity.onDetectedSuccess(null, MPIDCardQualDetectActivity.previewBitmap);
                }
                break;
            }
            case 1:
            {
                activity.showFailReason(activity.modeFlag);
                break;
            }
            case 2:
            {
                activity.resetToGuide();
                break;
            }
            case 3:
            {
                // The cast requires a Boolean in obj, as IdCardQualFlashListener sends.
                boolean flashOn = ((Boolean)message.obj).booleanValue();
                if (flashOn)
                {
                    activity.flashButton.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
                }
                else
                {
                    activity.flashButton.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
                }
                break;
            }
        }
            
    }
}
