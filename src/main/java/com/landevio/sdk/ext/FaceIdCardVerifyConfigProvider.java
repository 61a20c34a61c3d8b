/*
 * Gives the face search engine the activity's searchConfig as it stands, with no rebuild before
 * returning, unlike the other providers here. handleResult ignores the result and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacesearch.FaceSearchListener;

class FaceIdCardVerifyConfigProvider implements FaceSearchListener {

    final MPFaceIdCardVerifyActivity activity;

    FaceIdCardVerifyConfigProvider(MPFaceIdCardVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        return activity.searchConfig;
    }
}
