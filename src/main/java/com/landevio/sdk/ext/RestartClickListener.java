/*
 * Passes each click to the circle activity's restartDetection, which holds all the restart work.
 */
package com.landevio.sdk.ext;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
	
	final MPLiveDetectCircleActivity activity;

	RestartClickListener(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		activity.restartDetection();
	}
}
