/*
 * Opens the recorded video from the result screen in any installed app that can view MP4 files.
 */
package com.landevio.mpdetector.videolib;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class VideoLibResultPlayListener implements View.OnClickListener {
	final VideoLibResultActivity activity;

	VideoLibResultPlayListener(VideoLibResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null or empty videoUrl makes the click do nothing.
		if (!TextUtils.isEmpty(activity.videoUrl)) {
			Uri uri = Uri.parse("file://" + activity.videoUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			activity.startActivity(intent);
		}

	}

}
