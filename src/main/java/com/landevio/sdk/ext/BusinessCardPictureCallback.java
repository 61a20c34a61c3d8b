/*
 * When a still picture arrives, halts the business-card preview and starts the activity's inner
 * RecognizeTask, so previewHelper must still be set at that point.
 */
package com.landevio.sdk.ext;

import android.hardware.Camera;

class BusinessCardPictureCallback implements Camera.PictureCallback {
	
	final MPBusinessCardOcrActivity activity;
	
	BusinessCardPictureCallback(MPBusinessCardOcrActivity temp) {
		activity = temp;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		activity.previewHelper.stopPreview();
		activity.new RecognizeTask().execute();
	}
	
}
