/*
 * Forwards init, detect and release unchanged to a VinEngineWrapper built from the init
 * parameters, which in turn forwards to VinEngineImpl and ThirdPartyVinAlgorithm.
 */
package com.landevio.sdk.mpvindetect;

import com.landevio.sdk.mpvindetect.thirdparty.VinEngine;
import com.landevio.sdk.mpvindetect.thirdparty.VinEngineWrapper;

public class VinDetectWrapper implements VinEngine {

	private VinDetectInitParam initParam;
	private VinEngine engine;

	public VinDetectWrapper(VinDetectInitParam initParam) {
		this.initParam = initParam;
		this.engine = new VinEngineWrapper(this.initParam);
	}

	@Override
	public int init() {
		return engine.init();
	}

	@Override
	public VinDetectResult detect(VinDetectParam param) {
		return engine.detect(param);
	}

	@Override
	public int release() {
		return engine.release();
	}

}
