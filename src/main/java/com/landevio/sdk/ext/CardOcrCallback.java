/*
 * Supplies the card OCR engine with configuration from SJCardOcrActivity: getConfig runs
 * constructInitParam on the activity and returns its cardAlgorithm field, while handleResult
 * returns 0 without reading the result.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpcardocr.CardListener;

class CardOcrCallback implements CardListener{
    final SJCardOcrActivity activity;

    CardOcrCallback(SJCardOcrActivity activity) {
        this.activity = activity;
    }

	@Override
	public int handleResult(AlgorithmResult result) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		this.activity.constructInitParam();
		return this.activity.cardAlgorithm;
	}
}
