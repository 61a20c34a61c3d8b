/*
 * On click, sets RESULT_OK with a result JSON carrying status 0 and the save path, then finishes
 * the circle detection activity.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final MPLiveDetectCircleActivity activity;

	CancelClickListener(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}
}
