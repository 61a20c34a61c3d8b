/*
 * Engine that checks the recognition input and delegates to a PlateRecognizer created in the
 * constructor. initEngine starts the service bind, recognize forwards non-null parameters, and
 * releaseEngine unbinds.
 */
package com.landevio.sdk.mpcarnumocr.engine;

import com.landevio.sdk.mpbasecore.algorithm.AlgorithmConfig;
import com.landevio.sdk.mpbasecore.util.Logger;
import com.landevio.sdk.mpcarnumocr.CarNumOcrInitParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;

public class CarNumOcrEngineImpl implements CarNumOcrEngine {

	private CarNumOcrInitParam	config;

	private PlateRecognizer		recognizer;

	public CarNumOcrEngineImpl(AlgorithmConfig algorithmConfig) {
		// The cast throws ClassCastException for any config that is not a CarNumOcrInitParam.
		this.config = (CarNumOcrInitParam) algorithmConfig;
		this.recognizer = new PlateRecognizer();
	}

	@Override
	public int initEngine() {
		int status = this.recognizer.initService(this.config);
		return status;
	}

	@Override
	public CarNumOcrResult recognize(CarNumOcrParam param) {

		CarNumOcrResult result = new CarNumOcrResult();

		// A null param yields status -3 and never reaches the recognizer, which would otherwise
		// dereference it.
		if (param == null) {
			Logger.error(
					"Landevio",
					"MPFaceQualAlgWrapper executeAlgorithm code=-3 MPVinDetectParam is null");
			result.status = -3;
		} else {
			result = this.recognizer.recognize(param);
		}

		return result;
	}

	@Override
	public int releaseEngine() {
		return this.recognizer.unbind();
	}
}
