/*
 * Supplies the face-quality engine's init config from the sample activity and ignores any results
 * passed to handleResult.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;

/** SDK callback for face-quality detection initialisation. */
class FaceQualitySampleCallback implements MPFaceQualDetectListener {

    final MPLiveSilentSampleActivity activity;

    FaceQualitySampleCallback(MPLiveSilentSampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        // Results are not handled here, and 0 is returned for every one.
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // constructInitParam must run first so faceInitParam is filled in before it is handed
        // back.
        activity.constructInitParam();
        return activity.faceInitParam;
    }
}
