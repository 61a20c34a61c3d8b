/*
 * Handles two message codes for MPVinDetectOldActivity. Code 1025 sets the lamp icon from a
 * Boolean on/off state, and 1026 returns the recognized VIN. The result is written into the
 * activity's own launching intent, which goes back with RESULT_OK before the activity finishes.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.landevio.sdk.mpbasecore.util.MpUtils;

class VinDetectOldHandler extends Handler {
    final MPVinDetectOldActivity activity;

    VinDetectOldHandler(MPVinDetectOldActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// flash lamp state changed
		case 1025:
			// obj must be a non-null Boolean, as posted by VinDetectOldLampClickListener from
			// toggleFlash.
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
			// obj must be a String; the result returns with RESULT_OK, the VIN and the save path.
			intent.putExtra("vinRes", (String)msg.obj);
			this.activity.setResult(Activity.RESULT_OK, intent);
			this.activity.finish();
			break;
		default:
			break;
		}
	}
}
