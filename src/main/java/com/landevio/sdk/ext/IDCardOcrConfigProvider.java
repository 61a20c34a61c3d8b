/*
 * For the ID card OCR activity, getConfig rebuilds and returns initParam on each call.
 * handleResult casts the result to IDCardResult, stores it in ocrResult and returns 0, and any
 * other result type throws ClassCastException.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardocr.IDCardListener;
import com.landevio.sdk.mpidcardocr.IDCardResult;

class IDCardOcrConfigProvider implements IDCardListener {

    final MPIDCardOCRActivity activity;

    IDCardOcrConfigProvider(MPIDCardOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        activity.ocrResult = (IDCardResult) result;
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.initParam;
    }
}
