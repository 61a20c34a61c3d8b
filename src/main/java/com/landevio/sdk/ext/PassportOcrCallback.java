/*
 * Hands the passport OCR engine its config from the activity and ignores any results passed to
 * handleResult.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mppassportocr.PassportOcrListener;

/** Callback implementation for the passport OCR engine. */
class PassportOcrCallback implements PassportOcrListener {

    final MPPassportOcrActivity activity;

    PassportOcrCallback(MPPassportOcrActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // constructInitParam runs on each request so ocrConfig is filled before it is returned.
        activity.constructInitParam();
        return activity.ocrConfig;
    }
}
