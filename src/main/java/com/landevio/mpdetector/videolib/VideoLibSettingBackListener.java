/*
 * Closes the setting activity it holds when its button is clicked.
 */
package com.landevio.mpdetector.videolib;

import android.view.View;

class VideoLibSettingBackListener implements View.OnClickListener {
	final VideoLibSettingActivity activity;
	VideoLibSettingBackListener(VideoLibSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
