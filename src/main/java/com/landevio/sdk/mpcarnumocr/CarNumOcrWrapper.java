/*
 * Forwards init, recognize and release unchanged to an engine wrapper built in the constructor
 * from the init parameters. The wrapped recognizer only binds its service in initEngine, so
 * initEngine has to come before recognize.
 */
package com.landevio.sdk.mpcarnumocr;

import com.landevio.sdk.mpcarnumocr.engine.CarNumOcrEngine;
import com.landevio.sdk.mpcarnumocr.engine.CarNumOcrEngineWrapper;

public class CarNumOcrWrapper implements CarNumOcrEngine {

	private CarNumOcrEngine		engine;
	private CarNumOcrInitParam	initParam;

	public CarNumOcrWrapper(CarNumOcrInitParam initParam) {
		this.initParam = initParam;
		this.engine = new CarNumOcrEngineWrapper(this.initParam);
	}

	@Override
	public int initEngine() {
		return engine.initEngine();
	}

	@Override
	public CarNumOcrResult recognize(CarNumOcrParam param) {
		return engine.recognize(param);
	}

	@Override
	public int releaseEngine() {
		return engine.releaseEngine();
	}

}
