/*
 * Delegates each engine call unchanged to a CarNumOcrEngineImpl built from the same init
 * parameters, so callers only see the CarNumOcrEngine contract.
 */
package com.landevio.sdk.mpcarnumocr.engine;

import com.landevio.sdk.mpcarnumocr.CarNumOcrInitParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrParam;
import com.landevio.sdk.mpcarnumocr.CarNumOcrResult;

public class CarNumOcrEngineWrapper implements CarNumOcrEngine {

	private CarNumOcrEngine	impl;

	public CarNumOcrEngineWrapper(CarNumOcrInitParam initParam) {
		this.impl = new CarNumOcrEngineImpl(initParam);
	}

	@Override
	public int initEngine() {
		return this.impl.initEngine();
	}

	@Override
	public CarNumOcrResult recognize(CarNumOcrParam param) {
		return this.impl.recognize(param);
	}

	@Override
	public int releaseEngine() {
        return this.impl.releaseEngine();
	}
}
