/*
 * Supplies the face quality detector's configuration by having the activity rebuild initParams on
 * every getConfig call and returning that field. handleResult discards the result and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;

class FaceQualityDetectConfigProvider implements MPFaceQualDetectListener {

    final MPFaceQualityDetectActivity activity;

    FaceQualityDetectConfigProvider(MPFaceQualityDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.initParams;
    }
}
