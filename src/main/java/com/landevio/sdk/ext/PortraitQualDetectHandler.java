/*
 * Main-thread handler mapping portrait quality-check messages to UI steps: 0 shows success and
 * builds the result bitmap, 1 shows the failure reasons, 2 returns to the guide, and 3 sets the
 * lamp icon from the Boolean flash state in message.obj.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class PortraitQualDetectHandler extends Handler
{
    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualDetectHandler(MPIDCardQualDetectPortraitActivity activity)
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
                if (activity.frameProcessor != null) {
                    activity.frameProcessor.stopPreview();
                }
                activity.showSuccess(activity.modeFlag);
                // The bitmap is built from outImage with outWidth by outHeight and kept in the
                // static lastBitmap.
                MPIDCardQualDetectPortraitActivity.lastBitmap = activity.toBitmap(activity.outImage, activity.outWidth, activity.outHeight);
                // With modeFlag 0 the processor is released and the bitmap passed straight to
                // onDetectedSuccess; other modes only show the success state.
                if (activity.modeFlag == 0) {
                    activity.frameProcessor.release();
                    activity.onDetectedSuccess(null, MPIDCardQualDetectPortraitActivity.lastBitmap);
                }
                break;
            }
            case 1:
            {
                activity.showFailReasons(activity.modeFlag);
                break;
            }
            case 2:
            {
                activity.showGuide();
                break;
            }
            case 3:
            {
                // The cast requires a Boolean, as PortraitQualFlashListener sends.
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
