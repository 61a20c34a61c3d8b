/*
 * Bottom of the engine chain: holds the config as VinDetectInitParam and delegates to
 * ThirdPartyVinAlgorithm, whose init starts service binding and whose unbind is what release
 * returns.
 */
package com.landevio.sdk.mpvindetect.thirdparty;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpvindetect.VinDetectInitParam;
import com.landevio.sdk.mpvindetect.VinDetectParam;
import com.landevio.sdk.mpvindetect.VinDetectResult;

public class VinEngineImpl implements VinEngine {

	private VinDetectInitParam config;
	private ThirdPartyVinAlgorithm thirdPartyFaceQualAlg;

	public VinEngineImpl(AlgorithmConfig algorithmConfig) {
		// A config that is not a VinDetectInitParam throws ClassCastException here.
		this.config = (VinDetectInitParam) algorithmConfig;
		this.thirdPartyFaceQualAlg = new ThirdPartyVinAlgorithm();
	}

	@Override
	public int init() {
		return this.thirdPartyFaceQualAlg.init(this.config);
	}

	@Override
	public VinDetectResult detect(VinDetectParam param) {
		VinDetectResult result = new VinDetectResult();
		// A null param returns -3 without touching the service.
		if (null == param) {
			Logger.error("Landevio",
					"MPFaceQualAlgWrapper executeAlgorithm code=-3 MPVinDetectParam is null");
			result.resultCode = -3;
			return result;
		}
		result = thirdPartyFaceQualAlg.detect(param);
		return result;
	}


	@Override
	public int release() {
		return thirdPartyFaceQualAlg.unbind();
	}

}
