/*
 * Acts as the multi-face detection SDK's listener. getConfig builds a fresh
 * MPMultiFaceDetectInitParam on each call, set to the application context. handleResult ignores
 * every result and returns 0.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectInitParam;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectListener;

class FaceCaptureOptionsProvider implements MPMultiFaceDetectListener {
    final MPAlgTestToolsActivity activity;

    FaceCaptureOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        MPMultiFaceDetectInitParam faceDetectInitParam = new MPMultiFaceDetectInitParam();
        // Uses the application context rather than the activity, so the config does not hold a
        // reference to the screen.
        faceDetectInitParam.context = this.activity.getApplicationContext();
        return faceDetectInitParam;
    }
}
