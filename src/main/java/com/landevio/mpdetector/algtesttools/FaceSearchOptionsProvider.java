/*
 * Serves as the face search SDK's listener. getConfig builds a new FaceSearchInitParam on each
 * call, with the application context and flag set to 5. handleResult discards every result and
 * returns 0.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacesearch.FaceSearchInitParam;
import com.landevio.sdk.mpfacesearch.FaceSearchListener;

class FaceSearchOptionsProvider implements FaceSearchListener {
    final MPAlgTestToolsActivity activity;

    FaceSearchOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        FaceSearchInitParam initParam = new FaceSearchInitParam();
        initParam.context = this.activity.getApplicationContext();
        initParam.flag = 5;
        return initParam;
    }
}
