/*
 * Opens the image chooser when the search button is clicked, by calling the face-search activity's
 * showImageChooser.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.view.View;

class FaceSearchRunClickListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	FaceSearchRunClickListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showImageChooser();
	}
}
