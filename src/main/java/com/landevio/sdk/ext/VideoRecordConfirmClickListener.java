/*
 * Confirm button handler that checks the recording before returning it. A negative lastResult
 * leads to the retry dialog about low voice volume, and a failed checkVideoQuality leads to the
 * upload dialog. Otherwise it reports code 0 with the video and audio paths and finishes.
 */
package com.landevio.sdk.ext;

import android.view.View;

import com.landevio.sdk.videocheck.VideoRecorder;

import java.io.File;

class VideoRecordConfirmClickListener implements View.OnClickListener {
    final MPVideoRecordActivity activity;

    VideoRecordConfirmClickListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		// The button stays disabled while the checks run and is re-enabled after whichever branch
		// is taken.
		this.activity.uploadButton.setEnabled(false);
		if (this.activity.lastResult < 0) {
			this.activity.showVideoErrorRetryDialog("视频朗读声音过小，无法判断您本人开户意愿，请您重新录制");
		} else if(!this.activity.checkVideoQuality()) {
			this.activity.showVideoErrorUploadDialog("视频人脸检测不合格，无法判断您本人开户意愿，建议您重新录制");
		}else{
			this.activity.setResultData(0, VideoRecorder.getOutputPath(), this.activity.savePath+ File.separator + MPVideoRecordActivity.audioFileName, "");
			this.activity.finish();
		}
		this.activity.uploadButton.setEnabled(true);
	}

}
