/*
 * Routes messages for the driving-car screen on the handler's thread. Code 1025 updates the flash
 * button from a Boolean, and 1026 finishes the activity with a String result. Codes 1027 to 1029
 * replace the resultMsg text with a guidance string, and all other codes are ignored.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class DrivingCarHandler extends Handler {
      
    final MPDrivingCarOcrActivity activity;
    DrivingCarHandler(MPDrivingCarOcrActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1025:
            boolean flashState = (Boolean) msg.obj;
            if (flashState) {
                activity.flashButton.setBackgroundResource(MpUtils
                        .getResourceId(activity.packageName, "drawable",
                                "mp_lamp_on"));
            } else {
                activity.flashButton.setBackgroundResource(MpUtils
                        .getResourceId(activity.packageName, "drawable",
                                "mp_lamp_off"));
            }
            break;
        case 1026:
            // Code 1026 needs a String in obj, which is passed unchanged to finishWithResult.
            String result = (String) msg.obj;
            activity.finishWithResult(result);
            break;
        case 1027:
            // Each of the three guidance codes looks up a string by name in activity.packageName,
            // so mp_idcard_error_pic_noclear, mp_idcard_error_pic_noside and
            // mp_idcard_guide_qual_msg must exist under exactly those names.
            activity.resultMsg.setText(activity.getResources().getString(MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_error_pic_noclear")));
            break;
        case 1028:
            activity.resultMsg.setText(activity.getResources().getString(MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_error_pic_noside")));
            break;
        case 1029:
            activity.resultMsg.setText(activity.getResources().getString(MpUtils.getResourceId(activity.packageName, "string", "mp_idcard_guide_qual_msg")));
            break;
        default:
            break;
        }
    }
    
}
