/*
 * Hands the quality-check video to any app that views MP4 files, using the path held by the result
 * activity.
 */
package com.landevio.mpdetector.videoqualitycheck;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class VideoQualResultPlayListener implements View.OnClickListener {
	final VideoQualResultActivity activity;

	VideoQualResultPlayListener(VideoQualResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null or empty path ignores the click.
		if (!TextUtils.isEmpty(activity.videoPath)) {
			Uri uri = Uri.parse("file://" + activity.videoPath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			activity.startActivity(intent);
		}

	}

}
