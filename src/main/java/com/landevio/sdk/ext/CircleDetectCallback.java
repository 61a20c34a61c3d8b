package com.landevio.sdk.ext;

import android.content.Intent;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class CircleDetectCallback implements LiveDetectCallback {
	final MPLiveDetectCircleActivity activity;

	CircleDetectCallback(MPLiveDetectCircleActivity a) {
		activity = a;
	}


	@Override
	public int onAlgorithmFinished(AlgorithmResult result) {
		Logger.debug("[live]", "onAlgorithmFinished");
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		activity.constructInitParam();
		return activity.initParam;
	}


	@Override
	public void handleResult(LiveDetectResult result) {
		activity.lastResult = result;
		if (result != null) {
			Logger.debug("Landevio",
					"LiveDetect  executeAlgorithm code=" + result.status + ", alg result=" + result.resultCode
							+ ",voteResult=" + result.silentPassed + ",currentAction=" + result.actionType);
			Intent resultIntent;

			if (result.resultCode != 9 && !activity.finished) {
				if (result.resultCode == -99) {
					activity.finished = true;
					if (activity.uploadMode) {
						activity.startUpload();
					} else if (activity.saveOnly) {
						activity.saveResultOnly();
					} else {
						if (activity.countdownHandler != null) {
							activity.countdownHandler.removeCallbacks(activity.countdownRunnable);
						}

						if (activity.cameraHelper != null) {
							activity.cameraHelper.release();
							activity.cameraHelper = null;
						}

						if (activity.retryEnabled) {
							activity.retryLayout.setVisibility(0);
							activity.retryButton.setEnabled(true);
							activity.retryButton.setBackgroundResource(
									MpUtils.getResourceId(activity.packageName, "drawable", "bg_btn"));
						} else {
							resultIntent = new Intent();
							resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
							activity.setResult(-1, resultIntent);
							activity.finish();
						}
					}
				} else if (result.resultCode == -10) {
					activity.finished = true;
					resultIntent = new Intent();
					resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
					activity.setResult(-1, resultIntent);
					Logger.debug("onLiveDetected", "LIVENESS_FINISHED #2");
					if (activity.cameraHelper != null) {
						activity.cameraHelper.release();
						activity.cameraHelper = null;
					}

					activity.finish();
				} else {
					if (result.resultCode >= 0) {
						activity.faceFound = true;
						activity.noFaceCount = 0;
						activity.tipImage.setVisibility(4);
						activity.shakeTipText.setVisibility(4);
					} else {
						// give up once the face has been lost for too many frames in a row
						activity.noFaceCount += 1;
						if (activity.faceFound && activity.noFaceLimit > 0
								&& activity.noFaceCount >= activity.noFaceLimit) {
							resultIntent = new Intent();
							resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
							activity.setResult(-1, resultIntent);
							Logger.debug("onLiveDetected",
									"LIVENESS_FINISHED,no face times=" + activity.noFaceCount);
							if (activity.cameraHelper != null) {
								activity.cameraHelper.release();
								activity.cameraHelper = null;
							}
							activity.finish();
							return;
						}
					}

					if (activity.currentAction != result.actionType) {
						activity.countdown = activity.actionTimeout;
						activity.noFaceCount = 0;
						++activity.stepIndex;
						activity.setStepEnabled(activity.stepIndex);
						if (activity.speakEnabled) {
							activity.playActionPrompt(result.actionType);
						}
						activity.currentAction = result.actionType;
						activity.messageHandler.sendEmptyMessage(2);
						activity.messageHandler.sendEmptyMessageDelayed(3, 500L);
						activity.actionLocked = true;
						activity.messageHandler.sendEmptyMessageDelayed(7, 1000L);
					}
					Logger.debug("[live]",
							"onLiveDetected: liveResult=" + result.resultCode + ",currentAction=" + result.actionType);
				}
			}
		}
	}
}
