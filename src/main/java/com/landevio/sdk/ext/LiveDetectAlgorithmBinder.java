/*
 * Bridges the liveness engine and MPLiveDetectActivity. getConfig rebuilds and returns initParams,
 * handleResult only logs, and onLiveDetected drives the session from each per-frame result. Code 9
 * is ignored, -99 marks success, -10 marks failure, a non-negative code resets the miss counter
 * and highlights the face frame, and any other negative code counts a miss that can end the
 * session. When the engine's actionType changes, the step counter, countdown and prompt advance
 * and uiHandler is told to animate the tip out and back in.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

import java.io.File;

class LiveDetectAlgorithmBinder implements com.landevio.sdk.mplivedetect.LiveDetectCallback
{
    final MPLiveDetectActivity activity;

    LiveDetectAlgorithmBinder(MPLiveDetectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result)
    {
        Logger.debug("[live]", "onAlgorithmFinished");
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig()
    {
        activity.constructInitParam();
        return activity.initParams;
    }

    @Override
    public void onLiveDetected(LiveDetectResult result)
    {
        // The result is stored before the null check, so a null result also clears detector.
        activity.detector = result;
        if (result == null)
        {
            return;
        }
        Logger.info("Landevio", "LiveDetect  executeAlgorithm code=" + result.status
                + ", alg result=" + result.resultCode
                + ",voteResult=" + result.silentPassed
                + ",currentAction=" + result.actionType);
        // With debugFlag set, the same line is also written to resultFileName under savePath.
        if (activity.debugFlag)
        {
            activity.writeTextFile(
                    activity.savePath + File.separator + activity.resultFileName,
                    "LiveDetect  executeAlgorithm code=" + result.status
                            + ", alg result=" + result.resultCode
                            + ",voteResult=" + result.silentPassed
                            + ",currentAction=" + result.actionType + "\n", true);
        }
        // Code 9 results are logged but dropped before the finished check, so they never change
        // any state.
        if (result.resultCode == 9)
        {
            return;
        }
        // Once a -99 or -10 result has set finished, every later result returns here, so neither
        // of those branches runs twice.
        if (activity.finished)
        {
            return;
        }
        if (result.resultCode == -99)
        {
            // all steps passed
            activity.finished = true;
            // On success the next step depends on the flags: remoteSilent takes precedence and
            // calls prepareDetection, remoteFlag alone calls startUpload, and with neither the
            // activity returns a status 0 JSON under the "result" extra and finishes.
            if (activity.remoteSilent)
            {
                activity.prepareDetection();
            }
            else if (activity.remoteFlag)
            {
                activity.startUpload();
            }
            else
            {
                Intent passIntent = new Intent();
                String passJson = activity.buildResultJson(0, activity.savePath);
                passIntent.putExtra("result", passJson);
                activity.setResult(Activity.RESULT_OK, passIntent);

                if (activity.cameraHelper != null)
                {
                    activity.cameraHelper.release();
                    activity.cameraHelper = null;
                }
                activity.finish();
            }
        }
        else if (result.resultCode == -10)
        {
            // liveness finished without passing
            activity.finished = true;
            // A failed liveness still returns RESULT_OK; the failure shows only as status -1 in
            // the JSON from buildResultJson.
            Intent finishIntent = new Intent();
            String finishJson = activity.buildResultJson(-1, activity.savePath);
            finishIntent.putExtra("result", finishJson);
            activity.setResult(Activity.RESULT_OK, finishIntent);
            Logger.debug("onLiveDetected", "LIVENESS_FINISHED #2");

            if (activity.cameraHelper != null)
            {
                activity.cameraHelper.release();
                activity.cameraHelper = null;
            }
            activity.finish();
        }
        else
        {
            // A non-negative code turns shakeEnabled on, resets the resultCode miss counter to 0
            // and switches the face overlay to its second background, portrait or landscape.
            if (result.resultCode >= 0)
            {
                activity.shakeEnabled = true;
                activity.resultCode = 0;
                if (!activity.landscape)
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_face_background2"));
                }
                else
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_land_background2"));
                }
            }
            else
            {
                // Here activity.resultCode counts negative frames since the last non-negative
                // frame or action change, not the engine code. With maxFrames 5 and shakeEnabled
                // set, the fifth such frame ends the session with status -1; a maxFrames of 0 or
                // less disables the limit.
                activity.resultCode = activity.resultCode + 1;
                if (activity.shakeEnabled && activity.maxFrames > 0
                        && activity.resultCode >= activity.maxFrames)
                {
                    Intent maxIntent = new Intent();
                    String maxJson = activity.buildResultJson(-1, activity.savePath);
                    maxIntent.putExtra("result", maxJson);
                    activity.setResult(Activity.RESULT_OK, maxIntent);
                    Logger.debug("onLiveDetected", "LIVENESS_FINISHED,no face times=" + activity.resultCode);

                    if (activity.cameraHelper != null)
                    {
                        activity.cameraHelper.release();
                        activity.cameraHelper = null;
                    }
                    activity.finish();
                    return;
                }
                if (!activity.landscape)
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_face_background"));
                }
                else
                {
                    activity.personImage.setBackgroundResource(MpUtils.getResourceId(activity.packageName, "drawable", "mp_live_land_background"));
                }
            }
            // A new actionType means the engine moved to another action: the countdown restarts at
            // actionTimeout, the miss counter clears, the next step indicator is enabled, and the
            // voice prompt plays when voiceOn is set.
            if (activity.currentAction != result.actionType)
            {
                activity.countdown = activity.actionTimeout;
                activity.resultCode = 0;
                activity.stepIndex = activity.stepIndex + 1;
                activity.setStepEnabled(activity.stepIndex);

                if (activity.voiceOn) {
                    activity.playActionPrompt(result.actionType);
                }

                // currentAction is updated before the messages are sent, so message 3 reads the
                // tip text of the new action.
                activity.currentAction = result.actionType;
                // Message 2 slides the old tip out, 3 slides the new one in after 500 ms, and 7
                // clears paused after 1000 ms, so paused covers the animation.
                activity.uiHandler.sendEmptyMessage(2);
                activity.uiHandler.sendEmptyMessageDelayed(3, 500L);
                activity.paused = true;
                activity.uiHandler.sendEmptyMessageDelayed(7, 1000L);
            }
            Logger.debug("[live]", "onLiveDetected: liveResult=" + result.resultCode
                    + ",currentAction=" + result.actionType);
        }
    }
}
