/*
 * Closes the quality-check result activity it holds when its button is clicked.
 */
package com.landevio.mpdetector.videoqualitycheck;

import android.view.View;

class VideoQualResultBackListener implements View.OnClickListener {

	final VideoQualResultActivity activity;
	VideoQualResultBackListener(VideoQualResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
