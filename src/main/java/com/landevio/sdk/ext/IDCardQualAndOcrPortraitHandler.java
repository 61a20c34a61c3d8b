package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/**
 * Portrait handler: 0 success, 1 failure, 2 guide, 3 lamp icon.
 */
class IDCardQualAndOcrPortraitHandler extends Handler {

    final MPIDCardQualAndOCRPortraitActivity activity;

    IDCardQualAndOcrPortraitHandler(MPIDCardQualAndOCRPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: // detection succeeded, recognition starts for the front side
                // ocrRunning blocks duplicate recognition when success arrives more than once.
                if (!activity.ocrRunning) {
                    activity.showDetectMessage(activity.modeFlag);
                    MPIDCardQualAndOCRPortraitActivity.sharedBitmap = activity.decodeCapturedPhoto(
                            activity.resultImage, activity.resultWidth, activity.resultHeight);
                    // Only mode 0 starts recognition; the flag is set first so later messages skip
                    // it.
                    if (activity.modeFlag == 0) {
                        activity.ocrRunning = true;
                        activity.new RecognizeTask()
                                .execute(MPIDCardQualAndOCRPortraitActivity.sharedBitmap);
                    }
                }
                break;
            case 1:
                activity.showDetectFailedMessage(activity.modeFlag);
                break;
            case 2:
                activity.showGuideMessage();
                break;
            case 3: // lamp state in obj
                // obj must be a Boolean lamp state.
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
