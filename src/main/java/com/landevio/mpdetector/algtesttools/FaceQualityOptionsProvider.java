/*
 * Serves as the face-quality detection SDK's listener. getConfig returns a new MPFaceQualInitParam
 * on each call, carrying the application context. handleResult ignores every result and returns 0.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;

class FaceQualityOptionsProvider implements MPFaceQualDetectListener {
    final MPAlgTestToolsActivity activity;

    FaceQualityOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        MPFaceQualInitParam faceQualInitParam = new MPFaceQualInitParam();
        faceQualInitParam.context = this.activity.getApplicationContext();
        return faceQualInitParam;
    }
}
