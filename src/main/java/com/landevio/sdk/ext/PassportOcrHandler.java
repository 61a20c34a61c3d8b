/*
 * Turns passport camera engine messages into UI changes on the activity's thread: the lamp icon,
 * the final result hand-off, and three error or guidance texts. Unknown codes are ignored.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/** Handler — routes result messages from the camera engine to UI updates. */
class PassportOcrHandler extends Handler {

    final MPPassportOcrActivity activity;

    PassportOcrHandler(MPPassportOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1025: // Lamp state changed
                // obj must be a Boolean. Unboxing throws if it is null or of another type.
                boolean lampOn = (Boolean) msg.obj;
                if (lampOn) {
                    activity.flashButton.setBackgroundResource(
                            MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_on"));
                } else {
                    activity.flashButton.setBackgroundResource(
                            MpUtils.getResourceId(activity.packageName, "drawable", "mp_lamp_off"));
                }
                break;

            case 1026: // Return the result
                // obj is cast to String and passed to backToCaller unchanged.
                activity.backToCaller((String) msg.obj);
                break;

            case 1027: // Image not clear
                // Codes 1027 to 1029 each replace resultMsgView's text, so the latest message
                // wins.
                activity.resultMsgView.setText(activity.getResources().getString(
                        MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_error_pic_noclear")));
                break;

            case 1028: // Wrong side of the card
                activity.resultMsgView.setText(activity.getResources().getString(
                        MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_error_pic_noside")));
                break;

            case 1029: // Quality guidance prompt
                activity.resultMsgView.setText(activity.getResources().getString(
                        MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_guide_qual_msg")));
                break;

            default:
                break;
        }
    }
}
