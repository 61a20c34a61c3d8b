/*
 * Close button handler: stops recording if a camera manager exists, then finishes the activity
 * without setting a result here.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoRecordCloseClickListener implements View.OnClickListener {
    final MPVideoRecordActivity activity;

    VideoRecordCloseClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		if(this.activity.cameraManager!=null)
			this.activity.cameraManager.stopRecording();
		this.activity.finish();
	}
}
