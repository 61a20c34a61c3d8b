/*
 * Runs on the handler's thread and keeps the bank-card screen's flash button in step with the
 * torch when a flash-state message arrives; any other message code is ignored.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class BankCardHandler extends Handler {
      
    final MPBankCardDetectActivity activity;
    BankCardHandler(MPBankCardDetectActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1025:
            // Message 1025 must carry a Boolean in obj, the value returned by toggling the flash;
            // true shows the mp_lamp_on drawable and false shows mp_lamp_off, both looked up by
            // name in the activity's packageName.
            boolean flashState = (Boolean) msg.obj;
            if (flashState) {
                activity.flashButton
                        .setBackgroundResource(MpUtils
                                .getResourceId(
                                        activity.packageName,
                                        "drawable", "mp_lamp_on"));
            } else {
                activity.flashButton
                        .setBackgroundResource(MpUtils
                                .getResourceId(
                                        activity.packageName,
                                        "drawable", "mp_lamp_off"));
            }
            break;
        
        default:
            break;
        }
    }
    
}
