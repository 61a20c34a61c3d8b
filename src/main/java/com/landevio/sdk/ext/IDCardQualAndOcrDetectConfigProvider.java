/*
 * Builds the OCR configuration for the combined quality and OCR activity, choosing remote or local
 * recognition from remoteMode. The new IDCardRemoteParam is stored in ocrConfig and also returned,
 * and handleResult only logs the result and returns 0.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;

class IDCardQualAndOcrDetectConfigProvider implements AlgorithmHandler {

    final MPIDCardQualAndOCRDetectActivity activity;

    IDCardQualAndOcrDetectConfigProvider(MPIDCardQualAndOCRDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        Logger.debug("onAlgorithmFinished", "result=" + result);
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // A new object is made on each call, so flag and url values from an earlier call never
        // carry over.
        activity.ocrConfig = new IDCardRemoteParam();
        // Remote mode ORs bit 2 into whatever flag the constructor set (a default of 0 becomes 2)
        // and sets url. Local mode overwrites flag with 0 and leaves url at its default.
        if (activity.remoteMode) {
            // flag bit 2 selects remote recognition
            activity.ocrConfig.flag |= 2;
            activity.ocrConfig.url = activity.requestUrl;
        } else {
            activity.ocrConfig.flag = 0;
        }
        activity.ocrConfig.context = activity.getApplicationContext();
        return activity.ocrConfig;
    }
}
