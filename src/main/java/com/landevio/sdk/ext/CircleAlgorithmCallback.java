/*
 * Connects the live-detection engine to MPLiveDetectCircleActivity. The engine reads its
 * configuration from the activity's agentParam, and each result arrives in onLiveDetected. Only
 * result code 8 ends the session. In that case the callback stores a result JSON as the activity
 * result, releases and clears the activity's camera, and finishes the activity. Other codes are
 * only logged.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class CircleAlgorithmCallback implements LiveDetectCallback {
	
	final MPLiveDetectCircleActivity activity;

	CircleAlgorithmCallback(MPLiveDetectCircleActivity activity) {
		this.activity = activity;
	}


	@Override
	public int handleResult(AlgorithmResult algorithmResult) {
		// Returns 0 without looking at the algorithm result; decisions are made in onLiveDetected.
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		return activity.agentParam;
	}


	@Override
	public void onLiveDetected(LiveDetectResult result) {
		if (result != null) {
			Logger.debug("Landevio",
					"LiveDetect  executeAlgorithm code=" + result.status + ", alg result=" + result.resultCode
							+ ",voteResult=" + result.silentPassed + ",currentAction=" + result.actionType);
			// Code 8 alone finishes the activity. extraFlag 2 gives status 0, and any other flag
			// gives -1. For example, extraFlag 1 and extraFlag 0 both give -1 through different
			// branches.
			if (result.resultCode == 8) {
				if (result.extraFlag == 2) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
					activity.setResult(Activity.RESULT_OK, resultIntent);
					// Clearing the field after release lets later null checks skip the released
					// camera.
					if (activity.camera != null) {
						activity.camera.release();
						activity.camera = null;
					}
					activity.finish();
				} else if (result.extraFlag == 1) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
					activity.setResult(Activity.RESULT_OK, resultIntent);
					if (activity.camera != null) {
						activity.camera.release();
						activity.camera = null;
					}
					activity.finish();
				} else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
					activity.setResult(Activity.RESULT_OK, resultIntent);
					if (activity.camera != null) {
						activity.camera.release();
						activity.camera = null;
					}
					activity.finish();
				}
			}
		} else
			Logger.debug("Landevio", "result is null ");
	}
}
