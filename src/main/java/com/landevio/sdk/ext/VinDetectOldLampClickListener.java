/*
 * Lamp button handler for MPVinDetectOldActivity: toggles the flash on the preview controller, if
 * present, and posts the returned state as message 1025 for VinDetectOldHandler-style icon
 * updates.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class VinDetectOldLampClickListener implements View.OnClickListener {
    final MPVinDetectOldActivity activity;

    VinDetectOldLampClickListener(MPVinDetectOldActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.previewController!=null){
			boolean pres = this.activity.previewController.toggleFlash();
			Message.obtain(this.activity.handler, 1025, pres).sendToTarget();
		}
	}
}
