/*
 * Applies detection events to the portrait quality and OCR activity on the handler's thread. On
 * success (0) it shows the quality-ok state, converts the result RGB buffer into the static
 * sharedBitmap and, in mode 0, starts a single OCR task. Code 1 shows the failure reason, 2 the
 * guide message and 3 the lamp drawable for the Boolean in obj.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class IDCardQualAndOcrPortraitHandler extends Handler {

    final MPIDCardQualAndOCRPortraitActivity activity;

    IDCardQualAndOcrPortraitHandler(MPIDCardQualAndOCRPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // detection succeeded, recognition starts in automatic mode
                // mOcrRunning is set before the task starts, so later success messages change
                // neither the display nor sharedBitmap while OCR runs.
                if (!activity.mOcrRunning) {
                    activity.showQualityOk(activity.mMode_flag);
                    MPIDCardQualAndOCRPortraitActivity.sharedBitmap = activity.rgbToBitmap(
                            activity.resultImage, activity.resultWidth, activity.resultHeight);
                    if (activity.mMode_flag == 0) {
                        activity.mOcrRunning = true;
                        activity.new OcrTask()
                                .execute(MPIDCardQualAndOCRPortraitActivity.sharedBitmap);
                    }
                }
                break;
            case 1:
                activity.showQualityFailReason(activity.mMode_flag);
                break;
            case 2:
                activity.showGuideMessage();
                break;
            case 3: // lamp state in obj
                // obj must be a non-null Boolean, or the cast or unboxing throws.
                if ((Boolean) msg.obj) {
                    activity.mImgbtnFlash.setBackgroundResource(MpUtils
                            .getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
                } else {
                    activity.mImgbtnFlash.setBackgroundResource(MpUtils
                            .getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
                }
                break;
        }
    }
}
