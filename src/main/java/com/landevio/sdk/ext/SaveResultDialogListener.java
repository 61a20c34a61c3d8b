/*
 * Accept button for the detection result: reports code 0 with the recorder's video output path and
 * an audio path built as savePath, the platform separator and audioFileName. It then finishes the
 * activity.
 */
package com.landevio.sdk.ext;

import android.content.DialogInterface;

import com.landevio.sdk.videocheck.VideoRecorder;

import java.io.File;

class SaveResultDialogListener implements DialogInterface.OnClickListener {
    final MPVideoRecordActivity activity;

    SaveResultDialogListener(MPVideoRecordActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//用户选择使用检测的结果
		this.activity.setResultData(0, VideoRecorder.getOutputPath(), this.activity.savePath+ File.separator + MPVideoRecordActivity.audioFileName, "");
		this.activity.finish();
	}
}
