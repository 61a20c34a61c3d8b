/*
 * Serves as the ID card OCR SDK's listener. getConfig builds a new IDCardRemoteParam on each call,
 * with flag explicitly 0 and the application context. handleResult ignores every result and
 * returns 0.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardocr.IDCardListener;
import com.landevio.sdk.mpidcardocr.IDCardRemoteParam;

class IdCardOcrOptionsProvider implements IDCardListener {
    final MPAlgTestToolsActivity activity;

    IdCardOcrOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        IDCardRemoteParam cardRemoteParam = new IDCardRemoteParam();
        cardRemoteParam.flag = 0;
        cardRemoteParam.context = this.activity.getApplicationContext();
        return cardRemoteParam;
    }
}
