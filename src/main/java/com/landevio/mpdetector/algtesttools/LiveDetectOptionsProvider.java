/*
 * Serves as the live detection SDK's callback. getConfig builds a new LiveDetectParam with the
 * application context. handleResult ignores results and returns 0. onLiveDetected only logs the
 * result code and silentPassed.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class LiveDetectOptionsProvider implements LiveDetectCallback {
    final MPAlgTestToolsActivity activity;

    LiveDetectOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        LiveDetectParam detectParam = new LiveDetectParam();
        // The OR sets bit 64 while keeping whatever bits LiveDetectParam already has by default.
        detectParam.flag |= 64;
        detectParam.context = this.activity.getApplicationContext();
        return detectParam;
    }

    @Override
    public void onLiveDetected(LiveDetectResult result) {
        Logger.debug("onLiveDetected", result.resultCode + ",voteresult=" + result.silentPassed);
    }
}
