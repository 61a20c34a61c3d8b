/*
 * Gives the face-quality detector the silent activity's qualityInitParam, rebuilt by
 * constructInitParam on every request. Algorithm results are acknowledged with 0 and otherwise
 * ignored.
 */
package com.landevio.sdk.ext;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;

class FaceQualityCallback implements MPFaceQualDetectListener {
	
	final MPLiveSilentDetectActivity activity;

	FaceQualityCallback(MPLiveSilentDetectActivity activity) {
		this.activity = activity;
	}


	@Override
	public int handleResult(AlgorithmResult algorithmResult) {
		// Returns 0 for every result; nothing on the activity changes here.
		return 0;
	}


	@Override
	public AlgorithmConfig getConfig() {
		activity.constructInitParam();
		return activity.qualityInitParam;
	}

}
