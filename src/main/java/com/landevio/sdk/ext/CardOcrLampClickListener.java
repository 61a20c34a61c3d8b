/*
 * Lamp button handler: toggles the flash on the preview controller, if present, and posts the
 * returned on/off state as message 1025 so CardOcrHandler updates the icon.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class CardOcrLampClickListener implements View.OnClickListener {
    final SJCardOcrActivity activity;

    CardOcrLampClickListener(SJCardOcrActivity activity) {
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
