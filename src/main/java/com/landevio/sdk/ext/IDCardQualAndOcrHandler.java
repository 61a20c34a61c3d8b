/*
 * Applies detection events to the combined quality and OCR activity on the handler's thread. On
 * success (0) it shows the quality-ok state, turns the result RGB buffer into the static
 * capturedBitmap and, in mode 0, starts one OCR task. Code 1 shows the failure reason, 2 shows
 * guidance and 3 sets the lamp drawable from the Boolean in obj posted by the lamp toggle
 * listener.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class IDCardQualAndOcrHandler extends Handler {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrHandler(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // detection succeeded, recognition starts in automatic mode
                // While OCR is running, further success messages are dropped, so neither the
                // display nor capturedBitmap changes under the running task.
                if (!activity.ocrRunning) {
                    activity.showQualOk(activity.modeFlag);
                    MPIDCardQualAndOCRDetectActivity.capturedBitmap = activity.rgbBytesToBitmap(
                            activity.resultImage, activity.resultWidth, activity.resultHeight);
                    // Only mode 0 (automatic) triggers recognition; the flag is set before the task starts so
                    // later messages are skipped.
                    if (activity.modeFlag == 0) {
                        activity.ocrRunning = true;
                        activity.new OcrTask()
                                .execute(MPIDCardQualAndOCRDetectActivity.capturedBitmap);
                    }
                }
                break;
            case 1:
                activity.showDetectFailReason(activity.modeFlag);
                break;
            case 2:
                activity.showGuideMsg();
                break;
            case 3: // lamp state in obj
                // obj must be a non-null Boolean, or the cast or unboxing throws.
                if ((Boolean) msg.obj) {
                    activity.flashButton.setBackgroundResource(MpUtils
                            .getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
                } else {
                    activity.flashButton.setBackgroundResource(MpUtils
                            .getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
                }
                break;
        }
    }
}
