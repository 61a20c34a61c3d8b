/*
 * On click, releases and clears the circle activity's camera, then finishes the activity without
 * setting a result.
 */
package com.landevio.sdk.ext;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final MPLiveDetectCircleActivity activity;

	CloseClickListener(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		if (activity.camera != null) {
			activity.camera.release();
			activity.camera = null;
		}
		activity.finish();
	}
}
