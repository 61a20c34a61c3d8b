/*
 * Hands the multi-face capture engine its config from the activity and ignores any results passed
 * to handleResult.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacecapture.MPMultiFaceDetectListener;

/** Callback implementation for the multi-face capture engine. */
class MultiFaceCaptureCallback implements MPMultiFaceDetectListener {

    final MPMultiFaceDetectActivity activity;

    MultiFaceCaptureCallback(MPMultiFaceDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // constructInitParam runs on each request so faceConfig is filled before it is returned.
        activity.constructInitParam();
        return activity.faceConfig;
    }
}
