/*
 * Adapts the licence recogniser to the platform's IMPAlgorithm contract, and initAlgorithm must
 * run before the other two methods. It takes the handler as the result listener, reads the config
 * from it, then builds and initialises the delegate. executeAlgorithm recognises each frame and
 * hands every result to the listener as well as returning it. releaseAlgorithm drops the listener
 * and releases the engine.
 */
package com.landevio.sdk.mpdrivinglicenceocr;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmHandler;
import com.landevio.sdk.mpbasecore.algorithm.IMPAlgorithm;
import com.landevio.sdk.mpbasecore.algorithm.AlgorithmResult;
import com.landevio.sdk.mpbasecore.algorithm.ImageParams;
import com.landevio.sdk.mpbasecore.util.Logger;

/**
 *
 *本地OCR识别引擎
 */
public class MPDrivingLicenceOcr implements IMPAlgorithm {

	private DrivingLicenceOcrDelegate engine;
	private DrivingLicenceOcrConfig initParam;
	private DrivingLicenceOcrListener listener;

	public MPDrivingLicenceOcr() {

	}

	@Override
	public AlgorithmResult executeAlgorithm(ImageParams params) {
		DrivingLicenceOcrResult dlsResult = new DrivingLicenceOcrResult();
		// Only DrivingLicenceOcrFrame params are recognised. The engine may return null while its
		// service is still binding, and that null is both passed to the listener and returned.
		if(params instanceof DrivingLicenceOcrFrame) {
			dlsResult = engine.recognize((DrivingLicenceOcrFrame) params);
			listener.handleResult(dlsResult);
		}else {
			Logger.error("Landevio", "MPVinDetect executeAlgorithm code=-3, MPDrivingLicenceOcrDetectParam is null");
			dlsResult.status = -3;
			listener.handleResult(dlsResult);
		}
		
		return dlsResult;
	}

	@Override
	public int initAlgorithm(AlgorithmHandler mlistener) {
		// Returns -1 without setting any field when no handler is given. A handler that is not a
		// DrivingLicenceOcrListener fails the cast with ClassCastException.
		if(mlistener == null) {
			Logger.error("Landevio", "MPDrivingLicenceOcr initAlgorithm  code=-1, IMPDrivingLicenceOcrListener have no implements");
			return -1;
		}else {
			listener = (DrivingLicenceOcrListener) mlistener;
		}
		
		initParam = (DrivingLicenceOcrConfig) mlistener.getConfig();
		if(initParam == null) {
			Logger.error("Landevio", "MPDrivingLicenceOcr initAlgorithm  code=-1, MPDrivingLicenceOcrInitParam is null");
			return -1;
		}
		
		engine = new DrivingLicenceOcrDelegate(initParam);
		
		// The session's init only stores the config values and returns 0, so a non-null config
		// yields 0 here.
		return engine.init();
	}

	@Override
	public int releaseAlgorithm() {
		listener = null;
		engine.release();
		return 0;
	}

}
