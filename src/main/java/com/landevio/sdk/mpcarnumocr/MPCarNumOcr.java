/*
 * Plate OCR entry point for the algorithm framework. initAlgorithm takes the handler as a listener
 * and its config as init parameters, then builds and initializes the engine chain.
 * executeAlgorithm runs one recognition and pushes every result, including the type-error result,
 * to the listener before returning it. releaseAlgorithm drops the listener and releases the
 * engine.
 */
package com.landevio.sdk.mpcarnumocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

public class MPCarNumOcr implements IMPAlgorithm {

	private CarNumOcrWrapper						engine;
	private CarNumOcrInitParam						initParam;
	private MPCarNumOcrListener						listener;

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams params) {
		CarNumOcrResult result = new CarNumOcrResult();
		// Null or any other ImageParams subtype fails this check and gets status -3 without
		// touching the engine.
		if (!(params instanceof CarNumOcrParam)) {
			Logger.error(
					"Landevio",
					"MPBankCardDetect executeAlgorithm code=-3, MPBankCardDetectParam is null");
			result.status = -3;
			listener.handleResult(result);
		} else {
			result = this.engine.recognize((CarNumOcrParam) params);
			listener.handleResult(result);
		}
		return result;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler handler) {
		int status;
		if(handler == null){
			Logger.error("Landevio",
					"MPBankCardDetect initAlgorithm  code=-1, IMPBankCardDetectListener have no implements");
			status = -1;
		} else {
			// The cast throws ClassCastException unless the handler implements
			// MPCarNumOcrListener; the config cast below likewise needs a CarNumOcrInitParam.
			this.listener = (MPCarNumOcrListener) handler;
			initParam = (CarNumOcrInitParam) handler.getConfig();
			if (initParam == null) {
				Logger.error("Landevio",
						"MPBankCardDetect initAlgorithm  code=-1, MPBankCardDetectInitParam is null");
				status = -1;
			} else {
				this.engine = new CarNumOcrWrapper(this.initParam);
				// The returned status is the recognizer's stored init status, not a result of the
				// bind that has just been requested.
				status = engine.initEngine();
			}
		}
		return status;
	}

	@Override
	public int releaseAlgorithm() {
		// The listener is cleared first, so results are no longer delivered after release.
		listener = null;
		return engine.releaseEngine();
	}

}
