package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

/**
 * Main-thread handler for VIN detection: flash icon updates and returning the recognized result.
 */
class VinDetectHandler extends Handler {
    final MPVinDetectActivity activity;

    VinDetectHandler(MPVinDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// flash lamp state changed
		case 1025:
			// obj is a boxed Boolean from the lamp click; null would throw when unboxed.
			Boolean pres = (Boolean) msg.obj;
			if(pres){
				this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_on"));
			}else{
				this.activity.flashButton.setBackgroundResource(MpUtils.getResourceId(this.activity.packageName, "drawable","mp_lamp_off"));
			}
			break;
		// VIN recognized
		case 1026:
			Intent intent = this.activity.getIntent();
			intent.putExtra("savePath", this.activity.savePath);
			// obj must be the VIN string; the result returns with RESULT_OK, the VIN and the
			// save path.
			intent.putExtra("vinRes", (String)msg.obj);
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
			break;
		default:
			break;
		}
	}
}
