package com.landevio.sdk.ext;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final MPLiveDetectCircleActivity activity;

	CloseClickListener(MPLiveDetectCircleActivity a) {
		activity = a;
	}


	@Override
	public void onClick(View v) {
		// Closes without setResult, so the caller gets RESULT_CANCELED unless a result was set
		// earlier.
		if (activity.camera != null) {
			activity.camera.release();
			activity.camera = null;
		}
		activity.finish();
	}
}
