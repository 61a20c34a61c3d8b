/*
 * Supplies the face-quality agent with its start-up configuration: getConfig builds an init
 * parameter holding a float array filled by the owning checker's fillDefaultParams, plus the
 * checker's context, while handleResult ignores results and returns 0.
 */
package com.landevio.mpvideoqualitycheck;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualDetectListener;
import com.landevio.sdk.mpfacequalitydetect.MPFaceQualInitParam;

class FaceQualityCallback implements MPFaceQualDetectListener {
	final FaceQualityChecker owner;

	FaceQualityCallback(FaceQualityChecker checker) {
		owner = checker;
	}

	@Override
	public int handleResult(AlgorithmResult algorithmResult) {
		return 0;
	}

	@Override
	public AlgorithmConfig getConfig() {
		MPFaceQualInitParam faceQualParam = new MPFaceQualInitParam();
		// The size must cover every index fillDefaultParams writes, 0 through 49.
		faceQualParam.params = new float[50];
		owner.fillDefaultParams(faceQualParam.params);
		faceQualParam.context = owner.context;
		return faceQualParam;
	}
}
