/*
 * Opens the recording parameters screen on top of the setting screen when clicked. Closing that
 * screen returns to the setting screen.
 */
package com.landevio.mpdetector.videolib;

import android.content.Intent;
import android.view.View;

class VideoLibSettingOpenParamsListener implements View.OnClickListener {
	final VideoLibSettingActivity activity;

	VideoLibSettingOpenParamsListener(VideoLibSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(activity,VideoLibSettingParamsActivity.class);
		activity.startActivity(it);
	}
}
