/*
 * Drives the circle activity's action-liveness flow from engine results. Every result is stored in
 * iOutput. Results with code 9, or any result after detectOver is set, change nothing else. Code
 * -99 means success: it starts the upload, starts a remote silent check, or stops the countdown
 * and ends locally. Code -10 finishes with failure. Other codes track whether a face is present,
 * end the session after a long face-less streak, and on a new action reset the countdown and queue
 * tip animations on the activity's handler.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class CircleDetectCallback implements LiveDetectCallback {
	final MPLiveDetectCircleActivity activity;

	CircleDetectCallback(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public int handleResult(AlgorithmResult result) {
		Logger.debug("[live]", "onAlgorithmFinished");
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		// initParam is rebuilt on every request before it is returned.
		activity.constructInitParam();
		return activity.initParam;
	}


	@Override
	public void onLiveDetected(LiveDetectResult result) {
		activity.iOutput = result;
		if (result != null) {
			Logger.debug("Landevio",
					"LiveDetect  executeAlgorithm code=" + result.status + ", alg result=" + result.resultCode
							+ ",voteResult=" + result.silentPassed + ",currentAction=" + result.actionType);
			Intent resultIntent;

			// detectOver latches on the first terminal result (-99 or -10), so later frames cannot
			// finish the activity a second time.
			if (result.resultCode != 9 && !activity.detectOver) {
				if (result.resultCode == -99) {
					activity.detectOver = true;
					// remoteFlag wins over remoteSilent. The outcome is decided locally only when
					// neither flag is set.
					if (activity.remoteFlag) {
						activity.startUpload();
					} else if (activity.remoteSilent) {
						activity.prepareDetection();
					} else {
						// Removing the pending updateCountDownTimer stops the countdown from later
						// sending message 9 and failing an activity that has already passed.
						if (activity.mainHandler != null) {
							activity.mainHandler.removeCallbacks(activity.updateCountDownTimer);
						}

						if (activity.camera != null) {
							activity.camera.release();
							activity.camera = null;
						}

						// With stepsEnabled, the activity stays open on a success screen until the
						// next button, enabled here, is pressed.
						if (activity.stepsEnabled) {
							activity.successLayout.setVisibility(View.VISIBLE);
							activity.nextButton.setEnabled(true);
							activity.nextButton.setBackgroundResource(
									MpUtils.getResourceId(activity.packageName, "drawable", "bg_btn"));
						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
							activity.setResult(Activity.RESULT_OK, resultIntent);
							activity.finish();
						}
					}
				} else if (result.resultCode == -10) {
					activity.detectOver = true;
					resultIntent = new Intent();
					resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
					activity.setResult(Activity.RESULT_OK, resultIntent);
					Logger.debug("onLiveDetected", "LIVENESS_FINISHED #2");
					if (activity.camera != null) {
						activity.camera.release();
						activity.camera = null;
					}

					activity.finish();
				} else {
					// A non-negative code means a face was seen. shakeFlag is armed and the
					// no-face streak resets to zero.
					if (result.resultCode >= 0) {
						activity.shakeFlag = true;
						activity.noFaceCount = 0;
						activity.imgLiveFaceTip.setVisibility(View.INVISIBLE);
						activity.textViewTipUser.setVisibility(View.INVISIBLE);
					} else {
						// give up once the face has been lost for too many frames in a row
						activity.noFaceCount += 1;
						// The streak ends the session only after a face has been seen once and
						// maxFrames is positive. For example, with maxFrames 5, five negative
						// codes in a row after a face finish with -1. maxFrames 0 turns the check
						// off.
						if (activity.shakeFlag && activity.maxFrames > 0
								&& activity.noFaceCount >= activity.maxFrames) {
							resultIntent = new Intent();
							resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
							activity.setResult(Activity.RESULT_OK, resultIntent);
							Logger.debug("onLiveDetected",
									"LIVENESS_FINISHED,no face times=" + activity.noFaceCount);
							if (activity.camera != null) {
								activity.camera.release();
								activity.camera = null;
							}
							activity.finish();
							// Returning here skips the action-change handling below for an
							// activity that has just finished.
							return;
						}
					}

					// A new action type starts a new step. The countdown restarts from maxTimeout
					// and showFrameCount advances the step display. Message 2 slides the old tip
					// out, message 3 slides the new tip in 500 ms later, and message 7 clears
					// mDetectPause after one second.
					if (activity.actionIndex != result.actionType) {
						activity.countdown = activity.maxTimeout;
						activity.noFaceCount = 0;
						++activity.showFrameCount;
						activity.setStepEnabled(activity.showFrameCount);
						if (activity.voiceOn) {
							activity.playActionPrompt(result.actionType);
						}
						// actionIndex must be set before message 3 runs, because the handler reads
						// it to choose the new tip text.
						activity.actionIndex = result.actionType;
						activity.handler.sendEmptyMessage(2);
						activity.handler.sendEmptyMessageDelayed(3, 500L);
						activity.mDetectPause = true;
						activity.handler.sendEmptyMessageDelayed(7, 1000L);
					}
					Logger.debug("[live]",
							"onLiveDetected: liveResult=" + result.resultCode + ",currentAction=" + result.actionType);
				}
			}
		}
	}
}
