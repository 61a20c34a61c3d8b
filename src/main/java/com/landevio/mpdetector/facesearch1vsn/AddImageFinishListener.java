/*
 * Closes the add-image activity when the view it is attached to is clicked, by calling that
 * activity's finish method.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class AddImageFinishListener implements View.OnClickListener {
	final MPAddImageActivity activity;

	AddImageFinishListener(MPAddImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
