/*
 * Adapts NativeOcrEngine to OcrAlgorithm: the constructor keeps the config as a
 * BusinessCardInitParam, initAlgorithm hands it to the engine, executeAlgorithm guards against a
 * null parameter, and releaseAlgorithm closes the engine.
 */
package com.landevio.sdk.businesscard.ocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpbusinesscard.BusinessCardParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardInitParam;
import com.landevio.sdk.mpbusinesscard.BusinessCardResult;

public class ThirdPartyOcrAlgorithm implements OcrAlgorithm {
	
	private NativeOcrEngine mEngine;
	
	private BusinessCardInitParam mParam;
	
	public ThirdPartyOcrAlgorithm(AlgorithmConfig config) {
		// The cast throws ClassCastException at construction if config is not a
		// BusinessCardInitParam.
		mParam = (BusinessCardInitParam) config;
		mEngine = new NativeOcrEngine();
	}

	@Override
	public int initAlgorithm() {
		return mEngine.initEngine(mParam);
	}

	@Override
	public BusinessCardResult executeAlgorithm(BusinessCardParam param) {
		BusinessCardResult res = new BusinessCardResult();
		if (param == null) {
			Logger.error("Landevio", 
					"MPFaceQualAlgWrapper executeAlgorithm code=-3 MPVinDetectParam is null");
			// A null parameter is reported through status -3 rather than code, and the engine is
			// not called.
			res.status = -3;
		} else {
			res = mEngine.recognize(param);
		}
		return res;
	}

	@Override
	public int releaseAlgorithm() {
		return mEngine.closeEngine();
	}

}
