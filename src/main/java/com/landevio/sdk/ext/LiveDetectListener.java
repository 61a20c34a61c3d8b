/*
 * Receives liveness results and turns them into screen changes or a finished activity. Result code
 * -99 ends the session through onLiveDetectFinish(0), and -10 ends it through
 * onLiveDetectFinish(-1). Other negative codes count as frames without a face, and they end the
 * session once a face has been seen and the count reaches mMaxNoFaceTimer. Non-negative codes mark
 * a face as present. Whenever the action type changes on a result that did not end the session,
 * the timeout, step and tip animation move on.
 */
package com.landevio.sdk.ext;

import android.app.Activity;
import android.content.Intent;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbasecore.util.MpUtils;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class LiveDetectListener implements LiveDetectCallback {
    final MPVideoLibLiveDetectActivity activity;

    LiveDetectListener(MPVideoLibLiveDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        Logger.debug("[live]", "onAlgorithmFinished");
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.mMPLiveDetectInitParam;
    }

    @Override
    public void onLiveDetected(LiveDetectResult result) {
        if (result.resultCode == -99) { // liveness passed
            Intent intent = new Intent();
            intent.putExtra("result", activity.onLiveDetectFinish(0, activity.mSavePath));
            activity.setResult(Activity.RESULT_OK, intent);
            Logger.debug("onLiveDetected", "LIVENESS_FINISHED,liveResult=" + result.resultCode);
            activity.stopVideo();
            activity.finish();

            return;
        } else if (result.resultCode == -10) { // liveness failed
            Intent intent = new Intent();
            intent.putExtra("result", activity.onLiveDetectFinish(-1, activity.mSavePath));
            // Even a failed run returns RESULT_OK, so the caller must read the "result" extra to
            // tell the outcomes apart.
            activity.setResult(Activity.RESULT_OK, intent);
            Logger.debug("onLiveDetected", "LIVENESS_FINISHED,liveResult=" + result.resultCode);
            activity.stopVideo();
            activity.finish();

            return;
        } else if (result.resultCode < 0) {
            // With mMaxNoFaceTimer at 3 and a face already seen, three no-face results in a row
            // finish with -1. A face result or an action change resets the count to 0, and a limit
            // of 0 or less turns this exit off.
            activity.mNoFaceTimer++;
            if (activity.mHasFace && (activity.mMaxNoFaceTimer > 0) && (activity.mNoFaceTimer >= activity.mMaxNoFaceTimer)) {
                Intent intent = new Intent();
                intent.putExtra("result", activity.onLiveDetectFinish(-1, activity.mSavePath));
                activity.setResult(Activity.RESULT_OK, intent);
                Logger.debug("onLiveDetected", "LIVENESS_FINISHED,no face times=" + activity.mNoFaceTimer);
                activity.stopVideo();
                activity.finish();
                return;
            }
            activity.mIvBackgroud.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_live_face_background"));
        } else {
            // Records that a face has appeared, which arms the no-face exit above.
            activity.mHasFace = true;
            activity.mNoFaceTimer = 0;
            activity.mIvBackgroud.setBackgroundResource(MpUtils.getResourceId(activity.mPackageName, "drawable", "mp_live_face_background2"));
        }

        // Runs only when no branch above has finished the session. A new action restarts the
        // countdown from mTimeoutTimer and advances the step. It also starts the 500 ms slide-out
        // at once and the slide-in 500 ms later, so the two animations run back to back.
        if (activity.mLastAction != result.actionType) {

            activity.mCurrentTimer = activity.mTimeoutTimer;
            activity.mNoFaceTimer = 0;
            activity.mCurrentStep++;
            activity.changStepState(activity.mCurrentStep);
            if (activity.mVoiceEnableState) {//只有在开启声音情况下才有声音动作提示
                activity.playActionSound(result.actionType);
            }
            activity.mLastAction = result.actionType;
            activity.mHandler.sendEmptyMessage(MPVideoLibLiveDetectActivity.MSG_LIVEDETCT_CHANGSTATE_OUT);
            activity.mHandler.sendEmptyMessageDelayed(MPVideoLibLiveDetectActivity.MSG_LIVEDETCT_CHANGSTATE_IN, 500);
        }
        Logger.debug("[live]", "onLiveDetected: liveResult=" + result.resultCode + ",currentAction=" + result.actionType);
    }
}
