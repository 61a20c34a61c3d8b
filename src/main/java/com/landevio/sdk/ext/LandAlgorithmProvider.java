/*
 * getConfig rebuilds the landscape activity's parameters on every call by running
 * constructInitParam, then returns whatever its constructParam field holds afterwards.
 * handleResult ignores the detector's result and always returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbankcarddetect.DetectListener;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

/** Supplies the init parameters to the bank card detector. */
class LandAlgorithmProvider implements DetectListener {
    final MPBankCardOCRDetectLandActivity activity;

    LandAlgorithmProvider(MPBankCardOCRDetectLandActivity activity) {
        this.activity = activity;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.constructParam;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }
}
