/*
 * Opens the storages screen for a result when clicked.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.content.Intent;
import android.view.View;

class OpenStoragesListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	OpenStoragesListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity,
				StoragesActivity.class);
		// Request code 516 is what the search activity's onActivityResult sees when the storages
		// screen returns.
		activity.startActivityForResult(intent,
				516);
	}
}
