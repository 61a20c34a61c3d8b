/*
 * Close button handler for MPVinDetectOldActivity: stops and releases the preview controller,
 * nulls the field so the lamp listener's null check skips it, then finishes the activity.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VinDetectOldCloseClickListener implements View.OnClickListener {
    final MPVinDetectOldActivity activity;

    VinDetectOldCloseClickListener(MPVinDetectOldActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.previewController!=null){
			this.activity.previewController.stopPreview();
			this.activity.previewController.release();
			this.activity.previewController = null;
		}
		this.activity.finish();
	}
}
