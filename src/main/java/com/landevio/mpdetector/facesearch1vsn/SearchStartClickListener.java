/*
 * Starts a face search when clicked, but only once the activity holds a non-empty imagePath.
 * Otherwise it shows a short toast asking for a photo first.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.landevio.mpdetector.R;

class SearchStartClickListener implements View.OnClickListener {
	final MPFaceSearch1vsNActivity activity;

	SearchStartClickListener(MPFaceSearch1vsNActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(activity.imagePath)) {
			// FaceSearchTask is an inner class, so activity.new ties each new task to this
			// activity.
			activity.new FaceSearchTask().execute();
		}
		else {
			Toast.makeText(
					activity,
					R.string.tv_facesearch_1vsn_tips_no_takephoto,
					Toast.LENGTH_SHORT).show();
		}
	}
}
