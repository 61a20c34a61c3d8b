package com.landevio.sdk.ext;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.landevio.sdk.videocheck.VideoRecorder;

class VideoPlayClickListener implements View.OnClickListener {
    final MPVideoRecordActivity activity;

    VideoPlayClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// With an empty or null path the click is ignored.
		if (!TextUtils.isEmpty(VideoRecorder.getOutputPath())) {
			Uri uri = Uri.parse("file://" + VideoRecorder.getOutputPath());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/*");
			this.activity.startActivity(intent);
		}
	}
}
