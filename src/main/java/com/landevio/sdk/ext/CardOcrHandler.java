/*
 * Applies card OCR events to SJCardOcrActivity by message code. Code 1025 swaps the flash icon and
 * 1026 hands the recognized string to returnResult. Codes 1027 to 1029 only put a guidance message
 * from resources into resultText.
 */
package com.landevio.sdk.ext;

import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class CardOcrHandler extends Handler {
    final SJCardOcrActivity activity;

    CardOcrHandler(SJCardOcrActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// flash lamp state changed
		case 1025:
			// obj must be a non-null Boolean, as posted by CardOcrLampClickListener from
			// toggleFlash.
			Boolean pres = (Boolean) msg.obj;
			if(pres){
				this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_on"));
			}else{
				this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_off"));
			}
			break;
		// recognition result
		case 1026:
			// obj must be a String, and it is passed to returnResult unchanged.
			this.activity.returnResult((String)msg.obj);
			break;
		// image not clear
		case 1027:
			this.activity.resultText.setText(this.activity.getResources().getString(MpUtils.getResourceId(this.activity.packageName, "string","mp_idcard_error_pic_noclear")));
			break;
		// wrong card side
		case 1028:
			this.activity.resultText.setText(this.activity.getResources().getString(MpUtils.getResourceId(this.activity.packageName, "string","mp_idcard_error_pic_noside")));
			break;
		// Shows the guide quality message and, like 1027 and 1028, changes only the text.
		case 1029:
			this.activity.resultText.setText(this.activity.getResources().getString(MpUtils.getResourceId(this.activity.packageName, "string","mp_idcard_guide_qual_msg")));
			break;
		default:
			break;
		}
	}
}
