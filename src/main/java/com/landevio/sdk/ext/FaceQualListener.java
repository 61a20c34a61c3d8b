/*
 * Gives the face-quality detector its configuration. getConfig calls activity.constructInitParam()
 * first and only then reads mpFaceQualInitParam, so the call order matters. handleResult ignores
 * the result and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;

class FaceQualListener implements MPFaceQualDetectListener {
    final MPVideoLibFaceQualActivity activity;

    FaceQualListener(MPVideoLibFaceQualActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.mpFaceQualInitParam;
    }
}
