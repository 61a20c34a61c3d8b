/*
 * Button handler that ends a running recording and ignores rapid double clicks. It repeats case 22
 * of VideoRecordHandler: it saves getRecordState into lastResult, shows the playback controls,
 * then stops recording and closes the camera.
 */
package com.landevio.sdk.ext;

import android.view.View;

class VideoRecordStartClickListener implements View.OnClickListener {
    final MPVideoRecordActivity activity;

    VideoRecordStartClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// A tap that isDoubleClick reports as a double click returns before the camera manager is
		// touched.
		if(MPVideoRecordActivity.isDoubleClick())
			return;
		if (this.activity.cameraManager != null) {
			// stop recording and show the playback controls
			this.activity.completeButton.setVisibility(View.INVISIBLE);
			this.activity.lastResult = this.activity.cameraManager.getRecordState();
			this.activity.playVideoLayout.setVisibility(View.VISIBLE);
			this.activity.videoStartLayout.setVisibility(View.VISIBLE);
			this.activity.timerLayout.setVisibility(View.INVISIBLE);
			this.activity.voiceTipText.setVisibility(View.INVISIBLE);
			this.activity.lightLayout.setVisibility(View.INVISIBLE);

			this.activity.cameraManager.stopRecording();
			this.activity.cameraManager.closeCamera();

		}
	}
}
