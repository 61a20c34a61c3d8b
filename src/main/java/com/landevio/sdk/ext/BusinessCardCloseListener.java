/*
 * Handles the close button by stopping and releasing the business-card preview and nulling the
 * field, so later null checks skip it, then finishing the activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

class BusinessCardCloseListener implements View.OnClickListener {

	final MPBusinessCardOcrActivity activity;

	BusinessCardCloseListener(MPBusinessCardOcrActivity temp) {
		this.activity = temp;
	}

	@Override
	public void onClick(View v) {
		if (activity.previewHelper != null) {
			activity.previewHelper.stopPreview();
			activity.previewHelper.release();
			activity.previewHelper = null;
		}
		activity.finish();
	}
}
