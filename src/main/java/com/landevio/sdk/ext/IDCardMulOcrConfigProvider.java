/*
 * Connects the multi-side ID card activity to the OCR engine: getConfig rebuilds and returns
 * initParam, and handleResult stores the result in ocrResult and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardocr.IDCardListener;
import com.landevio.sdk.mpidcardocr.IDCardResult;

class IDCardMulOcrConfigProvider implements IDCardListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrConfigProvider(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        // Any result that is not an IDCardResult throws ClassCastException, while null is stored
        // as it is.
        activity.ocrResult = (IDCardResult) result;
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        activity.constructInitParam();
        return activity.initParam;
    }
}
