/*
 * Sets the activity's mode to 2 before calling checkPermissionsAndStart, so the mode is already in
 * place when that call runs.
 */
package com.landevio.mpdetector.videolib;

import android.view.View;

class VideoLibSettingMode2Listener implements View.OnClickListener {
	final VideoLibSettingActivity activity;

	VideoLibSettingMode2Listener(VideoLibSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mode = 2;
		activity.checkPermissionsAndStart();

	}

}
