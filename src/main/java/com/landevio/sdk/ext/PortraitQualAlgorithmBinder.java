/*
 * Portrait counterpart of the ID-card quality binder: getConfig rebuilds the portrait activity's
 * initParam before returning it, and handleResult stores each result, cast to QualityResult, in
 * detectResult for the activity to read.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

class PortraitQualAlgorithmBinder implements com.landevio.sdk.mpidcardqualitydetect.IDCardQualityListener {

    final MPIDCardQualDetectPortraitActivity activity;

    PortraitQualAlgorithmBinder(MPIDCardQualDetectPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        this.activity.detectResult = ((QualityResult)result);
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        this.activity.constructInitParam();
        return this.activity.initParam;
    }
}
