/*
 * Answers the multi-side ID card activity's quality detector with a new IDCardQualityConfig
 * holding flag 0 and the application context. handleResult ignores results and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityListener;

class IDCardMulOcrQualityConfigProvider implements IDCardQualityListener {

    final MPIDCardMulOCRActivity activity;

    IDCardMulOcrQualityConfigProvider(MPIDCardMulOCRActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // A new object is built on every call, so no earlier flag or context value carries over
        // and no activity field is touched.
        IDCardQualityConfig qualityConfig = new IDCardQualityConfig();
        qualityConfig.flag = 0;
        qualityConfig.context = activity.getApplicationContext();
        return qualityConfig;
    }
}
