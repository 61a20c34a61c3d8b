/*
 * Maps live detection verdicts for the sample activity to a result JSON. On a final verdict it
 * frees the camera helper and finishes; otherwise it resets the sample counters so collection
 * continues. Status -4 is checked first, resultCode 8 carries pass or fail in extraFlag, and any
 * other code is ignored.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

/**
 * LiveDetectCallback — processes intermediate states during sample collection.
 */
class SampleLiveDetectCallback implements LiveDetectCallback {

    final MPLiveSilentSampleActivity activity;

    SampleLiveDetectCallback(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // Returns the activity's field directly, so liveInitParam must be set before the engine
        // asks for it.
        return activity.liveInitParam;
    }

    @Override
    public void onLiveDetected(LiveDetectResult result) {
        if (result != null) {
            Logger.debug("Landevio", "LiveDetect  executeAlgorithm code=" + result.status
                    + ", alg result=" + result.resultCode
                    + ",voteResult=" + result.silentPassed
                    + ",currentAction=" + result.actionType);

            // Checked before resultCode, so status -4 reports -2 whatever the algorithm result is.
            if (result.status == -4) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", activity.buildResultJson(-2, activity.savePath));
                activity.setResult(Activity.RESULT_OK, resultIntent);
                // The helper is released and nulled before finish, so the camera is freed once and
                // later code sees it gone.
                if (activity.cameraHelper != null) {
                    activity.cameraHelper.release();
                    activity.cameraHelper = null;
                }
                activity.finish();
            } else if (result.resultCode == 8) {
                // extraFlag 2 reports 0 and extraFlag 1 reports -1, and each path repeats the same
                // release-and-finish steps.
                if (result.extraFlag == 2) {
                    // Live passed
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    if (activity.cameraHelper != null) {
                        activity.cameraHelper.release();
                        activity.cameraHelper = null;
                    }
                    activity.finish();
                } else if (result.extraFlag == 1) {
                    // Live failed
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    if (activity.cameraHelper != null) {
                        activity.cameraHelper.release();
                        activity.cameraHelper = null;
                    }
                    activity.finish();
                } else {
                    // Reset the collection state
                    activity.sampleIndex = 0;
                    // With sampleIndex at 0 and collectDone false, collection starts over. For
                    // example, extraFlag 0 keeps the activity open to gather new samples.
                    activity.collectDone = false;
                }
            }
        } else {
            Logger.debug("Landevio", "result is null ");
        }
    }
}
