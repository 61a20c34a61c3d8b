/*
 * Close button handler for card OCR: stops and releases the preview controller, nulls it so the
 * lamp listener's null check skips it, then finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CardOcrCloseClickListener implements View.OnClickListener {
    final SJCardOcrActivity activity;

    CardOcrCloseClickListener(SJCardOcrActivity activity) {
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
