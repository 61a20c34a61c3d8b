/*
 * Closes the 1:N face-search activity when the view it is attached to is clicked, by calling that
 * activity's finish method.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class FaceSearchFinishListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	FaceSearchFinishListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
