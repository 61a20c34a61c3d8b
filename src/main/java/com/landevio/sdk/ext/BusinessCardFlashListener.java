/*
 * Toggles the torch on the business-card preview and posts the new state to the activity's handler
 * as message 1025, so the button is updated on the handler's thread; with no preview the click
 * does nothing.
 */
package com.landevio.sdk.ext;

import android.os.Message;
import android.view.View;

class BusinessCardFlashListener implements View.OnClickListener {

	final MPBusinessCardOcrActivity activity;

	BusinessCardFlashListener(MPBusinessCardOcrActivity temp) {
		this.activity = temp;
	}

	@Override
	public void onClick(View v) {
		if (activity.previewHelper != null) {
			boolean result = activity.previewHelper.toggleFlash();
			Message.obtain(activity.handler, 1025,
					result).sendToTarget();
		}
	}
}
