/*
 * Retry button handler: stops any recording in progress, then recreates the activity so the
 * recording screen starts over.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoRecordRetryClickListener implements View.OnClickListener {
    final MPVideoRecordActivity activity;

    VideoRecordRetryClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.cameraManager!=null)
			this.activity.cameraManager.stopRecording();
		this.activity.recreate();
	}
}
