/*
 * Gives the engine a new LiveDetectParam for the dual-camera activity on each request, and only
 * logs the result codes it receives. No result ends or changes the activity.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class DualCamDetectCallback implements LiveDetectCallback {
	
	final MPLiveDualCamDetectActivity activity;

	DualCamDetectCallback(MPLiveDualCamDetectActivity activity) {
		this.activity = activity;
	}


	@Override
	public int handleResult(AlgorithmResult algorithmResult) {
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		LiveDetectParam config = new LiveDetectParam();
		// Bit 512 is ORed in, so any bits the constructor already set are kept.
		config.flag |= 512;
		config.context = activity;
		return config;
	}


	@Override
	public void onLiveDetected(LiveDetectResult result) {
		if (result != null) {
			// A null result is skipped without logging.
			Logger.debug("onLiveDetected", result.resultCode + "");
		}
	}
}
