/*
 * Gives the engine a new LiveDetectParam with bit 64 ORed in and the application context, and only
 * logs each result's code and silentPassed flag. No result changes or ends the activity.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mplivedetect.LiveDetectCallback;
import com.landevio.sdk.mplivedetect.LiveDetectParam;
import com.landevio.sdk.mplivedetect.LiveDetectResult;

class SilentDetectCallback implements LiveDetectCallback {
	
	final MPLiveSilentDetectActivity activity;

	SilentDetectCallback(MPLiveSilentDetectActivity activity) {
		this.activity = activity;
	}


	@Override
	public int handleResult(AlgorithmResult algorithmResult) {
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		LiveDetectParam config = new LiveDetectParam();
		config.flag |= 64;
		// The param holds the application context, not the activity, so this field keeps no
		// reference to the activity.
		config.context = activity.getApplicationContext();
		return config;
	}


	@Override
	public void onLiveDetected(LiveDetectResult result) {
		Logger.debug("onLiveDetected", result.resultCode + ",voteresult=" + result.silentPassed);
	}
}
