/*
 * Gives the live detector a freshly built parameter set on each request and only logs what it
 * reports.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

/** SDK callback — supplies the local live-detector parameters and logs results. */
class LiveSilentSampleCallback implements LiveDetectCallback {

    final MPLiveSilentSampleActivity activity;

    LiveSilentSampleCallback(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        LiveDetectParam param = new LiveDetectParam();
        // OR-ing sets bit 64 while keeping any bits already present in flag.
        param.flag |= 64;
        // The application context is stored, so the param does not hold the activity itself.
        param.context = activity.getApplicationContext();
        return param;
    }

    @Override
    public void onLiveDetected(LiveDetectResult result) {
        // Only resultCode and silentPassed are logged. No UI or activity result is changed.
        Logger.debug("onLiveDetected", result.resultCode + ",voteresult=" + result.silentPassed);
    }
}
