/*
 * Adapts the bank-card detector's listener to MPBankCardOCRDetectActivity: getConfig builds the
 * parameters on the activity and returns its initParam field, while handleResult returns 0 without
 * reading the result.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbankcarddetect.DetectListener;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;

class BankCardCallback implements DetectListener{
    final MPBankCardOCRDetectActivity activity;

    BankCardCallback(MPBankCardOCRDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public int handleResult(AlgorithmResult result) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		this.activity.constructInitParam();
		return this.activity.initParam;
	}
}
