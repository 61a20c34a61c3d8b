/*
 * Message 1025 carries a Boolean lamp state and swaps the flash button drawable. 1026 releases the
 * preview helper and returns cardInfo with RESULT_OK. 1027 releases it and finishes without
 * setting a result. Other codes are ignored.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/** Handles lamp, recognition result and finish messages for the landscape activity. */
class LandDetectHandler extends Handler {
    final MPBankCardOCRDetectLandActivity activity;

    LandDetectHandler(MPBankCardOCRDetectLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1025:
            // obj must be a Boolean; a null would throw when it is unboxed.
            boolean lampOn = ((Boolean) msg.obj).booleanValue();
            if (lampOn) {
                activity.flashButton.setBackgroundResource(
                        MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
            } else {
                activity.flashButton.setBackgroundResource(
                        MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
            }
            break;

        case 1026: {
            // Releasing and then nulling the helper means a later message, such as a delayed 1027
            // after 1026, skips the release instead of running it twice.
            if (activity.previewHelper != null) {
                activity.previewHelper.release();
                activity.previewHelper = null;
            }
            // The starting intent is reused as the result, so the caller gets its own extras back
            // plus "cardInfo".
            Intent data = activity.getIntent();
            data.putExtra("cardInfo", activity.cardInfo);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
            break;
        }

        case 1027:
            if (activity.previewHelper != null) {
                activity.previewHelper.release();
                activity.previewHelper = null;
            }
            // No setResult happens on this path, so the caller gets only a result that was set
            // earlier, if any.
            activity.finish();
            break;

        default:
            break;
        }
    }
}
