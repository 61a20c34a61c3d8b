/*
 * Gives the business-card OCR engine its configuration: each getConfig call has the activity run
 * constructInitParam, then returns initParam as it stands after that call.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbusinesscard.BusinessCardListener;

class BusinessCardAlgorithmProvider implements BusinessCardListener {

	final MPBusinessCardOcrActivity activity;

	BusinessCardAlgorithmProvider(MPBusinessCardOcrActivity temp) {
		this.activity = temp;
	}

	@Override
	public AlgorithmConfig getConfig() {
		activity.constructInitParam();
		return activity.initParam;
	}

	@Override
	public int handleResult(AlgorithmResult algResult) {
		// Every result is answered with 0, and the result object is not read.
		return 0;
	}
}
