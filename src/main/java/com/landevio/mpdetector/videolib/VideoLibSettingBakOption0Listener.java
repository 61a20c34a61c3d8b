/*
 * Sets the activity's mode to 0 before calling checkPermissionsAndStart, so the mode is already in
 * place when that call runs.
 */
package com.landevio.mpdetector.videolib;

import android.view.View;

class VideoLibSettingBakOption0Listener implements View.OnClickListener {
	final VideoLibSettingActivityBak activity;

	VideoLibSettingBakOption0Listener(VideoLibSettingActivityBak activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mode = 0;
		activity.checkPermissionsAndStart();

	}

}
