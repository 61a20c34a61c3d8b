package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/**
 * Main-thread handler for quality plus OCR: 0 success, 1 failure reason, 2 guide, 3 lamp icon.
 */
class IDCardQualAndOcrHandler extends Handler {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrHandler(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // detection succeeded, recognition starts for the front side
                // The ocrRunning guard keeps repeated success messages from launching a second
                // recognition.
                if (!activity.ocrRunning) {
                    activity.showImageAndText(activity.side);
                    MPIDCardQualAndOCRDetectActivity.capturedBitmap = activity.decodeCapturedPhoto(
                            activity.resultImage, activity.resultWidth, activity.resultHeight);
                    // Only side 0 triggers recognition; the flag is set before the task starts so
                    // later messages are skipped.
                    if (activity.side == 0) {
                        activity.ocrRunning = true;
                        activity.new RecognizeTask()
                                .execute(MPIDCardQualAndOCRDetectActivity.capturedBitmap);
                    }
                }
                break;
            case 1:
                activity.showDetectFailReason(activity.side);
                break;
            case 2:
                activity.showGuideMsg();
                break;
            case 3: // lamp state in obj
                // obj must be a Boolean, as sent by the lamp toggle listener.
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
