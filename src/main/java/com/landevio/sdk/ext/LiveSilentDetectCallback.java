/*
 * Turns live detection results into the detect activity's outcome. A final verdict is mapped to a
 * result code and packed with the save path into a JSON extra; then the camera preview is released
 * and the activity finishes. A non-final verdict resets the capture counters so frames are
 * gathered again. The config handed to the engine is the activity's liveInitParam as it stands.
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
 * SDK callback for live detection.
 * On resultCode 8: when livesilent passes (extraFlag == 2), returns success and closes;
 * when livesilent fails (extraFlag == 1), returns failure and closes.
 */
class LiveSilentDetectCallback implements LiveDetectCallback {

    final MPLiveSilentDetectActivity activity;

    LiveSilentDetectCallback(MPLiveSilentDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // Nothing is copied or rebuilt here, so liveInitParam must already be set when the engine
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

            // Status -4 is checked before resultCode, so it ends the flow and reports -2 whatever
            // the algorithm result is.
            if (result.status == -4) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", activity.buildResultJson(-2, activity.savePath));
                activity.setResult(Activity.RESULT_OK, resultIntent);
                // The preview is released and nulled before finish, so the camera is freed once
                // and later callbacks skip it.
                if (activity.cameraPreview != null) {
                    activity.cameraPreview.release();
                    activity.cameraPreview = null;
                }
                activity.finish();

            } else {
                // Any other resultCode changes nothing, and detection keeps running.
                if (result.resultCode == 8) {
                    if (result.extraFlag == 2) {
                        // Live silent passed
                        Intent resultIntent = new Intent();
                        // Codes in the result JSON are 0 for passed, -1 for failed and -2 for
                        // status -4.
                        resultIntent.putExtra("result", activity.buildResultJson(0, activity.savePath));
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        if (activity.cameraPreview != null) {
                            activity.cameraPreview.release();
                            activity.cameraPreview = null;
                        }
                        activity.finish();
                    } else if (result.extraFlag == 1) {
                        // Live silent failed
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", activity.buildResultJson(-1, activity.savePath));
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        if (activity.cameraPreview != null) {
                            activity.cameraPreview.release();
                            activity.cameraPreview = null;
                        }
                        activity.finish();
                    } else {
                        // Intermediate state, continue capturing
                        activity.capturedCount = 0;
                        // Together with capturedCount = 0, this reopens capture so a fresh batch
                        // of frames is taken. For example, extraFlag 0 leaves the activity open.
                        activity.captureFinished = false;
                    }
                }
            }
        } else {
            Logger.debug("Landevio", "result is null ");
        }
    }
}
