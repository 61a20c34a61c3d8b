/*
 * Finishes the VideoLibSettingActivityBak instance it holds when its button is clicked.
 */
package com.landevio.mpdetector.videolib;

import android.view.View;

class VideoLibSettingBakBackListener implements View.OnClickListener {
	final VideoLibSettingActivityBak activity;
	VideoLibSettingBakBackListener(VideoLibSettingActivityBak activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();

	}

}
