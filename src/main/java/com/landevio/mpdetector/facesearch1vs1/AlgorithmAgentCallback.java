/*
 * Gives the face-search SDK its configuration from the activity and ignores the results it
 * reports; the activity takes results from executeAlgorithm's return value instead.
 */
package com.landevio.mpdetector.facesearch1vs1;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacesearch.FaceSearchListener;

/**
 * 回调
 */
class AlgorithmAgentCallback implements FaceSearchListener {

    final MPFaceSearch1vs1Activity activity;

    AlgorithmAgentCallback(MPFaceSearch1vs1Activity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult msg) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // Read whenever the agent asks, so the activity must set this field before initAlgorithm
        // receives this callback.
        return this.activity.mFaceSearchInitParam;
    }
}
