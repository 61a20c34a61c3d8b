/*
 * Lamp button handler: toggles the flash on previewCamera, if present, and posts the returned
 * on/off state to the activity's handler as message 1025 so the lamp icon is updated.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class VinDetectLampClickListener implements View.OnClickListener {
    final MPVinDetectActivity activity;

    VinDetectLampClickListener(MPVinDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.previewCamera!=null){
			boolean pres = this.activity.previewCamera.toggleFlash();
			Message.obtain(this.activity.handler, 1025, pres).sendToTarget();
		}
	}
}
