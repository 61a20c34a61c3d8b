/*
 * Applies flash-state messages on the document-quality screen: for code 1025 the Boolean in obj
 * selects the lamp-on or lamp-off drawable, resolved by name in activity.resPackage, and any other
 * code is dropped.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class DocQualHandler extends Handler {
      
    final MPDocQualActivity activity;
    DocQualHandler(MPDocQualActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1025:
            // Unboxing requires obj to be a Boolean, which is what the flash listener sends.
            boolean flashState = (Boolean) msg.obj;
            if (flashState) {
                activity.flashButton.setBackgroundResource(
                        MpUtils.getResourceId(activity.resPackage, "drawable",
                                "mp_lamp_on"));
            } else {
                activity.flashButton.setBackgroundResource(MpUtils
                        .getResourceId(activity.resPackage, "drawable",
                                "mp_lamp_off"));
            }
            break;
        default:
            break;
        }
    }
    
}
