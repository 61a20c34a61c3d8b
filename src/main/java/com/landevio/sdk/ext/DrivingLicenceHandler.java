/*
 * Handles messages for the driving-licence screen. Code 1025 switches the flash button between the
 * lamp-on and lamp-off drawables according to the Boolean in obj. Code 1026 ends the activity
 * through finishWithResult with the String in obj, and other codes are dropped.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class DrivingLicenceHandler extends Handler {
      
    final MPDrivingLicenceOcrActivity activity;
    DrivingLicenceHandler(MPDrivingLicenceOcrActivity activity){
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
            // The cast requires the sender to put a String in obj for this code.
            String result = (String) msg.obj;
            activity.finishWithResult(result);
            break;
        
        default:
            break;
        }
    }
    
}
