/*
 * Serves as the ID card quality SDK's listener. getConfig builds a fresh IDCardQualityConfig on
 * each call, with flag set to 0 and the application context attached. handleResult discards every
 * result and returns 0.
 */
package com.landevio.mpdetector.algtesttools;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityConfig;
import com.landevio.sdk.mpidcardqualitydetect.IDCardQualityListener;

class IdCardQualityOptionsProvider implements IDCardQualityListener {
    final MPAlgTestToolsActivity activity;

    IdCardQualityOptionsProvider(MPAlgTestToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        IDCardQualityConfig cardQualityConfig = new IDCardQualityConfig();
        cardQualityConfig.flag = 0;
        cardQualityConfig.context = this.activity.getApplicationContext();
        return cardQualityConfig;
    }
}
