/*
 * Supplies the VIN detector with configuration from MPVinDetectActivity: getConfig runs
 * constructInitParam on the activity and returns its detectContext field, while handleResult
 * returns 0 without reading the result.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpvindetect.VinDetectListener;

class VinDetectCallback implements VinDetectListener {
    final MPVinDetectActivity activity;

    VinDetectCallback(MPVinDetectActivity activity) {
        this.activity = activity;
    }

	@Override
	public int handleResult(AlgorithmResult result) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		this.activity.constructInitParam();
		return this.activity.detectContext;
	}
}
