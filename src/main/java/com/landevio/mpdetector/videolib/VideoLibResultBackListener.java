/*
 * Closes the result activity it was built with when its button is clicked.
 */
package com.landevio.mpdetector.videolib;

import android.view.View;

class VideoLibResultBackListener implements View.OnClickListener {

	final VideoLibResultActivity activity;
	VideoLibResultBackListener(VideoLibResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
