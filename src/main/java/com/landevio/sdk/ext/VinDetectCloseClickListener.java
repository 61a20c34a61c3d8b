/*
 * Close button handler for VIN detection: stops and releases the preview camera, nulls the field
 * so the lamp listener's null check skips it, then finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VinDetectCloseClickListener implements View.OnClickListener {
    final MPVinDetectActivity activity;

    VinDetectCloseClickListener(MPVinDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.previewCamera!=null){
			this.activity.previewCamera.stopPreview();
			this.activity.previewCamera.release();
			this.activity.previewCamera = null;
		}
		this.activity.finish();
	}
}
