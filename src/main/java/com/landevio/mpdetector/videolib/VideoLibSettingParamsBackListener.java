package com.landevio.mpdetector.videolib;

import android.view.View;

/**
 * Closes the parameter screen; settings are already saved.
 */
class VideoLibSettingParamsBackListener implements View.OnClickListener {
	final VideoLibSettingParamsActivity activity;
	VideoLibSettingParamsBackListener(VideoLibSettingParamsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
