/*
 * Handles the capture button: unless the activity reports a rapid repeat click, it asks a live
 * preview to take a picture and deliver it to the activity's pictureCallback.
 */
package com.landevio.sdk.ext;

import android.view.View;

class BusinessCardCaptureListener implements View.OnClickListener {

	final MPBusinessCardOcrActivity activity;

	BusinessCardCaptureListener(MPBusinessCardOcrActivity temp) {
		activity = temp;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isRapidClick()) {
			if (activity.previewHelper != null) {
				activity.previewHelper.takePicture(activity.pictureCallback);
			}
		}
	}

}
