/*
 * Adapts the VIN detector to IMPAlgorithm: initAlgorithm needs a handler that is also a
 * VinDetectListener with a VinDetectInitParam config, builds a VinDetectWrapper and returns its
 * init code. executeAlgorithm sends every result, errors included, to that listener.
 */
package com.landevio.sdk.mpvindetect;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPVinDetect implements IMPAlgorithm {
	private VinDetectWrapper detector;
	private VinDetectInitParam initParam;
	private VinDetectListener listener;

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams param) {
        VinDetectResult result = new VinDetectResult();
		// A null param also fails instanceof and gets -3; listener must already be set by
		// initAlgorithm.
		if (!(param instanceof VinDetectParam)) {
			Logger.error("Landevio",
					"MPVinDetect executeAlgorithm code=-3, MPVinDetectParam is null");
			result.resultCode = -3;
			listener.handleResult(result);
			return result;
		}
		result = detector.detect((VinDetectParam) param);
		listener.handleResult(result);
		return result;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler handler) {
		if (handler == null) {
			Logger.error("Landevio",
					"MPVinDetect initAlgorithm  code=-1, IMPVinDetectListener have no implements");
			return -1;
		}
		listener = (VinDetectListener) handler;
		initParam = (VinDetectInitParam) handler.getConfig();

		if (initParam == null) {
			Logger.error("Landevio",
					"MPVinDetect initAlgorithm  code=-1, MPVinDetectInitParam is null");
			return -1;
		}
		this.detector = new VinDetectWrapper(initParam);
		return this.detector.init();
	}

	@Override
	public int releaseAlgorithm() {
		listener = null;
		// Returns the result of unbinding the recognition service.
		return this.detector.release();
	}

}
