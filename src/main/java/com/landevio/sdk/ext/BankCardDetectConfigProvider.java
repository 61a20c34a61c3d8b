/*
 * Supplies the bank card detector with the activity's configuration and accepts results without
 * acting on them.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbankcarddetect.DetectListener;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

class BankCardDetectConfigProvider implements DetectListener {

    final MPBankCardDetectActivity activity;

    BankCardDetectConfigProvider(MPBankCardDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int handleResult(AlgorithmResult result) {
        return 0;
    }

    @Override
    public AlgorithmConfig getConfig() {
        // Rebuilds initParam first, so each getConfig call returns the configuration that
        // constructInitParam has just produced.
        activity.constructInitParam();
        return activity.initParam;
    }
}
