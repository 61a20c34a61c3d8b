/*
 * Runs UI updates for the silent detection activity. Message 256 marks a passed quality check and
 * stops the preview before moving on. Message 257 shows a throttled tip with its sound, and
 * message 261 restores the title one second later. Message 258 plays the first tip sound. Message
 * 259 returns a quality result with the save path. Message 260 ends with status -3 after releasing
 * the preview.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;

class SilentDetectHandler extends Handler {
	
	final MPLiveSilentDetectActivity activity;

	SilentDetectHandler(MPLiveSilentDetectActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		Intent resultIntent;
		long timeElapsed;
		switch (msg.what) {
			case 256:
				activity.cameraPreview.stopPreview();
				activity.tipsImage.setImageResource(MpUtils.getResourceId(activity.packageName, "drawable", "icon_facequal_success"));
				activity.resultText.setVisibility(View.VISIBLE);
				activity.resultText.setText(MpUtils.getResourceId(activity.packageName, "string", "tv_facequalitydetect_record_result_success"));
				activity.resultText.setTextColor(Color.GREEN);
				// remoteSilent chooses between starting the detection step and checking the saved
				// images locally.
				if (activity.remoteSilent) {
					activity.startDetection();
				} else {
					activity.checkSavedImages();
				}
				break;
			case 257:
				// show at most one tip every 500 ms
				timeElapsed = (System.nanoTime() - activity.startTime) / 1000000L;
				if (timeElapsed >= 500L) {
					activity.startTime = System.nanoTime();
					activity.resultText.setText((String) msg.obj);
					if (activity.soundPlayer != null && activity.voiceEnabled) {
						// arg1 indexes tipSoundIds, so senders must pass a valid index into that
						// array.
						activity.soundPlayer.play(activity.tipSoundIds[msg.arg1], false);
					}

					// Each shown tip schedules message 261, which restores the title text one
					// second later.
					activity.handler.sendEmptyMessageDelayed(261, 1000L);
				}
				break;
			case 258:
				if (activity.soundPlayer != null && activity.voiceEnabled) {
					activity.soundPlayer.play(activity.tipSoundIds[0], true);
				}
				break;
			case 259:
				resultIntent = new Intent();
				// This exit reports through FaceQualDetectResult and FaceQualDetectSavePath extras
				// instead of a result JSON.
				resultIntent.putExtra("FaceQualDetectResult", 0);
				resultIntent.putExtra("FaceQualDetectSavePath", activity.savePath);
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
				break;
			case 260:
				Logger.debug(MPLiveSilentDetectActivity.TAG, "FAIL FINISH");
				resultIntent = new Intent();
				// This case is reached when SilentCountdownRunnable's count runs out.
				resultIntent.putExtra("result", activity.buildResultJson(-3, activity.savePath));
				activity.setResult(Activity.RESULT_OK, resultIntent);
				if (activity.cameraPreview != null) {
					activity.cameraPreview.release();
					activity.cameraPreview = null;
				}
				activity.finish();
				break;
			case 261:
				activity.resultText.setText(MpUtils.getResourceId(activity.packageName, "string", "mp_facequalitydetect_tv_record_title"));
		}

	}
}
