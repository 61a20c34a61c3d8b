/*
 * Opens the add-image screen when clicked. It uses a plain startActivity, so no result comes back
 * to the search activity.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.content.Intent;
import android.view.View;

class OpenAddImageListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	OpenAddImageListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, MPAddImageActivity.class);
		activity.startActivity(intent);
	}
}
