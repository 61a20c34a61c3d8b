/*
 * Links the quality detector to the combined quality and OCR activity. getConfig rebuilds and
 * returns initParam, and handleResult stores the result as a QualityResult in qualResult and
 * returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.QualityResult;

class IDCardQualAndOcrConfigProvider implements AlgorithmHandler {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrConfigProvider(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        // A result of any other type throws ClassCastException, while null is stored as it is.
        activity.qualResult = (QualityResult) result;
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.initParam;
    }
}
